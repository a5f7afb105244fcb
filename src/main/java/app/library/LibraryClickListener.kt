/*
 * Handles clicks for two library-screen buttons, chosen by caseId: 0 asks to delete the current
 * selection, and any other value logs a back-click event and goes back. It reads and writes fields
 * on the given LibraryActivity, so each button needs its own instance built with the right caseId.
 */
package app.library

import android.os.Bundle
import android.view.View
import app.dialog2.DeleteVideoDialog
import app.database.AnalyticsEvent
import analytics.AnalyticsLogger
import com.obrinex.videotemplate.screen.library.ClearSelectionAction
import com.obrinex.videotemplate.screen.library.LibraryActivity

class LibraryClickListener(private val activity: LibraryActivity, private val caseId: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseId) {
            0 -> {
                // With nothing selected the click does nothing. Otherwise the dialog is stored on
                // the activity, and its confirm action is a ClearSelectionAction for that
                // activity.
                if (activity.selectedImages.isNotEmpty()) {
                    activity.deleteDialog = DeleteVideoDialog(activity).apply {
                        onConfirm = ClearSelectionAction(activity)
                    }
                    activity.deleteDialog?.show()
                }
            }

            else -> {
                activity.isClickViewBack = true
                // Creates the shared logger on first use, so the non-null assertion below holds.
                if (AnalyticsLogger.instance == null) {
                    AnalyticsLogger.instance = AnalyticsLogger()
                }
                AnalyticsLogger.instance!!.logEvent2(
                    AnalyticsEvent("LibraryScr_Back_Clicked", Bundle())
                )
                activity.onBackPressed()
            }
        }
    }
}
