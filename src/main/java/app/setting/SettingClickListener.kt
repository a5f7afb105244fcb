/*
 * Handles clicks for three settings-screen actions, chosen by caseId: 0 logs a back-click event
 * and goes back, 1 logs a policy-click event and opens the privacy policy page, and any other
 * value opens MoreAppActivity. Each logging branch creates the shared analytics logger the first
 * time it is needed.
 */
package app.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.more_app.MoreAppActivity
import com.obrinex.videotemplate.screen.setting.SettingActivity
import com.obrinex.videotemplate.screen.setting.SettingLaunchInitializerOne

class SettingClickListener(private val activity: SettingActivity, private val caseId: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseId) {
            0 -> {
                // The flag is set before onBackPressed, so it is already true when back handling
                // starts.
                activity.isClickViewBack = true
                if (AnalyticsLogger.instance == null) {
                    AnalyticsLogger.instance = AnalyticsLogger()
                }
                AnalyticsLogger.instance!!.logEvent2(
                    AnalyticsEvent("SettScr_Back_Clicked", Bundle())
                )
                activity.onBackPressed()
            }

            1 -> {
                if (AnalyticsLogger.instance == null) {
                    AnalyticsLogger.instance = AnalyticsLogger()
                }
                AnalyticsLogger.instance!!.logEvent2(
                    AnalyticsEvent("SettScr_Policy_Clicked", Bundle())
                )
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://policy.studio.example/privacy-policy/video-template")
                // resolveActivity returns null when no installed app handles ACTION_VIEW for this
                // link, and startActivity would then throw ActivityNotFoundException, so a long
                // toast is shown instead.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                } else {
                    Toast.makeText(
                        activity,
                        R.string.not_brower,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            else -> {
                val intent = Intent(activity, MoreAppActivity::class.java)
                // SettingLaunchInitializerOne fills in the intent before launch; the null options bundle
                // keeps the default launch.
                SettingLaunchInitializerOne.invoke(intent)
                activity.startActivity(intent, null)
            }
        }
    }
}
