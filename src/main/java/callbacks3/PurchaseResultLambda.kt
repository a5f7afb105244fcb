/*
 * Forwards a purchase result to the main thread as a mode-0 BillActionTask.
 */
package callbacks3

import com.obrinex.videotemplate.screen.bill.BillActivity

internal class PurchaseResultLambda(
    private val activity: BillActivity,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        activity.runOnUiThread(BillActionTask(activity, success))
    }
}
