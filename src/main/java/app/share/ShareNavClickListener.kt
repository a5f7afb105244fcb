/*
 * Routes taps on the share screen by action: 0 goes back, and any other value toggles the player
 * controls.
 */
package app.share

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.View
import app.database.AnalyticsEvent
import com.obrinex.videotemplate.screen.share.ShareActivity

class ShareNavClickListener(
    val activity: ShareActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Set before onBackPressed, and the analytics event is logged first too, so the
                // back handling can tell the press came from this button.
                activity.isClickViewBack = true
                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent(
                        "ShareScr_Back_Clicked",
                        Bundle()
                    ))
                activity.onBackPressed()
            }
            else -> {
                activity.toggleControls()
            }
        }
    }
}
