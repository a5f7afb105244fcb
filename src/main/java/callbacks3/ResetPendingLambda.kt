/*
 * Clears the bill activity's purchaseEnabled flag when invoked, taking no arguments.
 */
package callbacks3

import com.obrinex.videotemplate.screen.bill.BillActivity

internal class ResetPendingLambda(
    private val activity: BillActivity,
) : () -> Unit {
    override fun invoke() {
        activity.purchaseEnabled = false
    }
}
