/*
 * One click listener serves two buttons of the library screen, and action chooses between them. A
 * value of 0 opens a delete dialog for the current selection. Any other value logs a back-click
 * event and goes back.
 */
package app.library3

import android.os.Bundle
import android.view.View
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent
import app.dialog2.DeleteVideoDialog
import app.library.screen.countSelected
import com.obrinex.videotemplate.screen.library_template.TempLibraryActivity
import com.obrinex.videotemplate.screen.library_template.TempLibraryActivity.ResetSelectionAction

public  class LibraryClickListener(val activity: TempLibraryActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            // Show the dialog only when something is selected
            0 -> {
                if (activity.countSelected() <= 0)
                    return
                // The dialog is kept in counterView, and confirming it runs ResetSelectionAction
                // on the same activity.
                activity.counterView = DeleteVideoDialog(activity).apply {
                    onConfirm = ResetSelectionAction(activity)
                    show()
                }
            }
            // Navigate back to the previous Activity
            else -> {
                // The flag is set before onBackPressed is called, so it is already true when back
                // handling starts.
                activity.isClickViewBack = true
                AnalyticsLogger.Holder.search().logEvent2(
                    AnalyticsEvent(
                        "LibraryScr2_Back_Clicked",
                        Bundle()
                    )
                )
                activity.onBackPressed()
            }
        }
    }
}
