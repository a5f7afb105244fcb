/*
 * Finishes a render on the share screen, with action choosing the outcome: 0 takes the failure
 * path and any other value the success path. Both paths dismiss the progress dialog, log an
 * analytics event and end with onExportFinished.
 */
package app.share

import androidx.core.os.bundleOf
import analytics.AnalyticsLogger
import android.os.Bundle
import app.database.AnalyticsEvent
import com.obrinex.videotemplate.screen.share.ShareActivity
import java.io.File

class ShareRenderRunnable(
    val activity: ShareActivity,
    val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                activity.progressDialog?.dismiss()
                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent(
                        "RenderDlg_Fail",
                        Bundle()
                    ))
                // Called last in both branches, after the dialog is gone and the event is logged.
                activity.onExportFinished()
            }
            else -> {
                // The success event carries the rendered file's duration as text under key S, read
                // from the file at videoRenderPath.
                val videoPath = activity.videoRenderPath
                activity.progressDialog?.dismiss()
                AnalyticsLogger.Holder.search().logFirebaseEvent(
                    AnalyticsEvent(
                        "RenderDlg_S_Number",
                        bundleOf("S" to activity.fileUtils.getFileDuration(activity, File(videoPath)).toString())
                    )
                )
                activity.onExportFinished()
            }
        }
    }
}
