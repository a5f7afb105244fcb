/*
 * A callback that does nothing, for callers needing no end action.
 */
package app.library2

object NoOpAction : () -> Unit {
    override fun invoke() {
        // EMPTY
    }
}
