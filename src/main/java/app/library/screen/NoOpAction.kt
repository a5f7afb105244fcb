/*
 * A shared function object that does nothing, used by confirmSelection as RepeatDialog's
 * onConfirm.
 */
package app.library.screen

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
