/*
 * Stores the yearly product ID as the activity's subtitle and clears purchaseEnabled when invoked.
 */
package callbacks3

import com.obrinex.videotemplate.screen.bill.BillActivity

internal class SelectYearlySubLambda(
    private val activity: BillActivity,
) : () -> Unit {
    override fun invoke() {
        activity.subtitle = "sub_1year_3days_trial2"
        activity.purchaseEnabled = false
    }
}
