/*
 * A shared function object whose invoke does nothing.
 */
package app.library.screen

object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
