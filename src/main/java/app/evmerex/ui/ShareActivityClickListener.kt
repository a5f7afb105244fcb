/*
 * Click handler for the share screen that either goes back or toggles the player controls,
 * depending on the action code given at construction.
 */
package app.evmerex.ui

import android.os.Bundle
import android.view.View
import app.database.AnalyticsEvent
import analytics.AnalyticsLogger
import com.obrinex.videotemplate.screen.share_temp.EvmeRexActivity

// Action 0 handles the back button; any other action toggles the player controls.
class ShareActivityClickListener(private val activity: EvmeRexActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // This is set before onBackPressed runs, so the activity's back handling already
                // sees it.
                activity.isClickViewBack = true
                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("ShareScr2_Back_Clicked", Bundle()))
                activity.onBackPressed()
            }
            else -> {
                activity.toggleControls()
            }
        }
    }
}
