/*
 * Posts a yearly subscription result to the main thread as a mode-0 YearlySubscriptionTask, which
 * is the purchase path.
 */
package callbacks3

import com.obrinex.videotemplate.screen.bill.BillActivity

internal class YearlySubscriptionResultLambda(
    private val activity: BillActivity,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        activity.runOnUiThread(YearlySubscriptionTask(0, activity, success))
    }
}
