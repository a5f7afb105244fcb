/*
 * Handles a yearly subscription result on the main thread in the same way as the monthly task. In
 * mode 0 a success shows a toast. A failure with a network connection launches the yearly
 * subscription through the shared BillingManager with SelectYearlySubLambda, and with no
 * connection it shows a toast. In other modes a success logs the same restore analytics event as
 * the monthly path, shows a toast and finishes the activity.
 */
package callbacks3

import android.os.Bundle
import android.widget.Toast
import app.billing.BillingManager
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.bill.BillActivity

internal class YearlySubscriptionTask(
    private val mode: Int,        // 0 purchase, other restore result
    private val activity: BillActivity,
    private val success: Boolean,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                if (success) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.item_purchased),
                        Toast.LENGTH_SHORT,
                    ).show()
                } else if (activity.permissionUtils.isNetworkConnected(activity)) {
                    // Creates the shared BillingManager on first use so the !! below finds an
                    // instance.
                    if (BillingManager.instance == null) {
                        BillingManager.instance = BillingManager()
                    }
                    // When invoked, the callback stores the yearly product as subtitle and clears
                    // purchaseEnabled.
                    BillingManager.instance!!.launchSubscription(
                        activity,
                        "sub_1year_3days_trial2",
                        SelectYearlySubLambda(activity),
                    )
                } else {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.no_internet),
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
            else -> {
                // Unlike the monthly task, a failure in this mode does nothing: it shows no toast
                // and runs no subscription query.
                if (success) {
                    if (AnalyticsLogger.instance == null) {
                        AnalyticsLogger.instance = AnalyticsLogger()
                    }
                    val analyticsLogger = AnalyticsLogger.instance!!
                    analyticsLogger.logEvent2(
                        AnalyticsEvent("IAPSubScr_RestoreSuc_Show", Bundle())
                    )
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.item_purchased),
                        Toast.LENGTH_LONG,
                    ).show()
                    activity.finishPurchased()
                }
            }
        }
    }
}
