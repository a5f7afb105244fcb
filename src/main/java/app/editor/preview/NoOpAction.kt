/*
 * Shared function object whose invoke does nothing, for empty callbacks.
 */
package app.editor.preview

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
