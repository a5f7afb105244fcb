/*
 * Runs the quality dialog's confirm callback, if set, then dismisses it.
 */
package app.dialog

class DismissAction(private val dialog: QualityDialog) : () -> Unit {
    override fun invoke() {
        dialog.onConfirm?.invoke()
        dialog.dismiss()
    }
}
