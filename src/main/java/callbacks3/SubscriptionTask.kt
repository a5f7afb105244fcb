/*
 * Handles a monthly subscription result on the main thread. In mode 0 a success shows a toast. A
 * failure with a network connection launches the monthly subscription through the shared
 * BillingManager with SelectMonthlySubLambda, and with no connection it shows a toast. In other
 * modes a success logs a restore analytics event, shows a toast and finishes the activity. A
 * failure queries the product held in subtitle, but only when subtitle is set and purchaseEnabled
 * is false.
 */
package callbacks3

import android.os.Bundle
import android.widget.Toast
import app.billing.BillingManager
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.bill.BillActivity
import com.obrinex.videotemplate.screen.bill.BillStatusUiAction

/** Monthly subscription purchase or restore result, run on the main thread. */
internal class SubscriptionTask(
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
                    if (BillingManager.instance == null) {
                        BillingManager.instance = BillingManager()
                    }
                    // The callback stores this product as subtitle and clears purchaseEnabled, and
                    // the restore branch checks both before it queries.
                    BillingManager.instance!!.launchSubscription(
                        activity,
                        "sub_1month_28.8.22",
                        SelectMonthlySubLambda(activity),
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
                if (success) {
                    // Creates the analytics logger on first use so the !! below finds an instance.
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
                } else if (activity.subtitle.isNotEmpty()) {
                    // A true purchaseEnabled also skips the query. For example, after
                    // SelectMonthlySubLambda has run, the flag is false and the query goes ahead.
                    if (!activity.purchaseEnabled) {
                        if (BillingManager.instance == null) {
                            BillingManager.instance = BillingManager()
                        }
                        // The query uses whichever product ID subtitle holds, so it may be the
                        // yearly one if SelectYearlySubLambda ran last.
                        BillingManager.instance!!.querySubscription(
                            BillStatusUiAction(activity),
                            activity.subtitle,
                        )
                    }
                }
            }
        }
    }
}
