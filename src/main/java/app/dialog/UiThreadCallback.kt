/*
 * Posts DelayedTask to the dialog's activity UI thread, passing hideProIcons through.
 */
package app.dialog

class UiThreadCallback(private val dialog: QualityDialog) : (Boolean) -> Unit {
    override fun invoke(hideProIcons: Boolean) {
        dialog.activity.runOnUiThread(DelayedTask(hideProIcons, dialog))
    }
}
