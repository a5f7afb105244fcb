/*
 * Handles clicks for two settings options, chosen by caseId: 0 logs a feedback event and opens an
 * email composer through a chooser, and any other value logs a pro-click event and starts
 * BillActivity. Both branches create the shared analytics logger on first use before logging.
 */
package app.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.bill.BillActivity
import com.obrinex.videotemplate.screen.setting.SettingActivity
import com.obrinex.videotemplate.screen.setting.SettingLaunchInitializerTwo

class SettingOptionClickListener(private val activity: SettingActivity, private val caseId: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseId) {
            0 -> {
                if (AnalyticsLogger.instance == null) {
                    AnalyticsLogger.instance = AnalyticsLogger()
                }
                AnalyticsLogger.instance!!.logEvent2(
                    AnalyticsEvent("SettScr_Feedback_Clicked", Bundle())
                )
                val message = activity.getString(R.string.feedback)
                // ACTION_SENDTO with a mailto URI limits the apps that can handle it to email
                // clients, and the subject and body extras are fixed text.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "videotemplate@studio.example", null))
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject")
                intent.putExtra(Intent.EXTRA_TEXT, "Body")

                // createChooser shows the system picker on every click, even when a default mail
                // app is set.
                activity.startActivity(Intent.createChooser(intent, "Send email..."))
            }

            else -> {
                if (AnalyticsLogger.instance == null) {
                    AnalyticsLogger.instance = AnalyticsLogger()
                }
                AnalyticsLogger.instance!!.logEvent2(
                    AnalyticsEvent("SettScr_Pro_Clicked", Bundle())
                )
                val intent = Intent(activity, BillActivity::class.java)
                // SettingLaunchInitializerTwo fills in the intent before BillActivity is started.
                SettingLaunchInitializerTwo.invoke(intent)
                activity.startActivity(intent, null)
            }
        }
    }
}
