/*
 * Posts a subscription result to the main thread as a mode-0 SubscriptionTask, which is the
 * purchase path.
 */
package callbacks3

import com.obrinex.videotemplate.screen.bill.BillActivity

internal class SubscriptionResultLambda(
    private val activity: BillActivity,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        activity.runOnUiThread(SubscriptionTask(0, activity, success))
    }
}
