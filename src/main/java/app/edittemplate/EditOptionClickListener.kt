/*
 * Handles option buttons on the edit-template screen by action code. 0 opens a cancel-confirmation
 * dialog and logs one analytics event before showing it and one after. 1 toggles the folder
 * picker. Any other value flips the preview between playing and paused.
 */
package app.edittemplate

import android.os.Bundle
import android.view.View
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent
import app.dialog.CancelDialog
import app.editor.anim.toggleObraVio
import app.export.render.CancelDlgNoAction
import app.export.render.CancelDlgYesAction
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity

// action selects which button of the edit screen this listener serves
class EditOptionClickListener(val binding: EditTemplateActivity, val action : Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(action){
            0 -> {
                // The shared logger is created on first use, so the non-null assertion below
                // always holds.
                if(AnalyticsLogger.instance == null)
                    AnalyticsLogger.instance = AnalyticsLogger()
                AnalyticsLogger.instance!!.logEvent2(AnalyticsEvent(
                        "RenderDlg2_Cancel_Clicked" ,
                        Bundle()
                ))
                // The dialog is kept on the activity and replaces any earlier one. onCancel
                // receives the yes action, and onConfirm the no action.
                binding.exportDialog = CancelDialog(binding).apply {
                    onCancel = CancelDlgYesAction(binding)
                }
                binding.exportDialog?.onConfirm = CancelDlgNoAction
                binding.exportDialog?.show()

                if(AnalyticsLogger.instance == null)
                    AnalyticsLogger.instance = AnalyticsLogger()
                AnalyticsLogger.instance!!.logEvent2(AnalyticsEvent(
                        "RenderDlg2_CancelDlg2_Show" ,
                        Bundle()
                ))
            }
            1 -> toggleObraVio(binding, EditTemplateActivity.ObraVioOptionCallback)
            else -> {
                if (binding.isPlaying) {
                    binding.pausePreview()
                } else binding.startPreview()
            }
        }
    }
}
