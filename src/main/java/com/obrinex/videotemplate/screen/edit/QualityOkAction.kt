/*
 * Logs the OK click first. It then shows the pro-export prompt only when the activity's settings
 * exceed the export limits and no purchase is recorded. In every other case, whether the settings
 * are within limits or the user has purchased, it hides the prompt.
 */
package com.obrinex.videotemplate.screen.edit

import analytics.AnalyticsLogger
import android.os.Bundle
import app.billing.BillingManager
import app.database.AnalyticsEvent
import app.edit.util.exceedsExportLimits

class QualityOkAction(
    private val activity: EditActivity
) : () -> Unit {

    override fun invoke() {
        AnalyticsLogger.Holder.search().logEvent2(
            AnalyticsEvent(
                "QualityDlg_OK_Clicked",
                Bundle()
            )
        )

        if (activity.exceedsExportLimits()) {
            BillingManager.instance
            if (!BillingManager.isPurchased()) {
                activity.showProExport()
            } else {
                activity.hideProExport()
            }
        } else {
            activity.hideProExport()
        }
    }
}
