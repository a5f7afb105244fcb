/*
 * Stores the monthly product ID as the activity's subtitle and clears purchaseEnabled when
 * invoked.
 */
package callbacks3

import com.obrinex.videotemplate.screen.bill.BillActivity

internal class SelectMonthlySubLambda(
    private val activity: BillActivity,
) : () -> Unit {
    override fun invoke() {
        activity.subtitle = "sub_1month_28.8.22"
        activity.purchaseEnabled = false
    }
}
