/*
 * Logs the upgrade click, builds an Intent for BillActivity, and passes that Intent to
 * LaunchActivityResultHandler. It then starts BillActivity for a result using that same Intent.
 */
package com.obrinex.videotemplate.screen.edit

import analytics.AnalyticsLogger
import android.os.Bundle
import app.database.AnalyticsEvent
import app.edit.callback.LaunchActivityResultHandler
import android.content.Intent
import com.obrinex.videotemplate.screen.bill.BillActivity

class UpgradeClickAction(
    private val activity: EditActivity
) : () -> Unit {

    override fun invoke() {
        AnalyticsLogger.Holder.search().logEvent2(
            AnalyticsEvent(
                "ExportIAP_Upgrade_Clicked",
                Bundle()
            )
        )
        val intent = Intent(
            activity,
            BillActivity::class.java
        )
        LaunchActivityResultHandler.instance.invoke(intent)

        // The activity's result handling must check request code 1103 to recognise the return from
        // BillActivity.
        activity.startActivityForResult(intent, 1103, null)
    }
}
