/*
 * Wraps a lambda so that invoking this object runs it.
 */
package app.editor.preview

internal class InvokeAction(
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        action()
    }
}
