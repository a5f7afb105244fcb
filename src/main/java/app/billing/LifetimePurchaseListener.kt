/*
 * Handles a details response for the lifetime in-app product. It appends the returned details to
 * the manager's list, finds the lifetime product in this response and opens the purchase flow from
 * the given activity.
 */
package app.billing

import android.app.Activity
import callbacks3.ResetPendingLambda
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.obrinex.videotemplate.screen.bill.BillActivity

internal class LifetimePurchaseListener(
    val manager: BillingManager,
    activity: BillActivity,
    val onCallComplete: ResetPendingLambda
) : SkuDetailsResponseListener {
    /**
     * Same id that initialize uses in its in-app detail query.
     */
    val productId = "iap_lifetime_purchase_28.8.22"
    val activity: Activity = activity

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        if (!skuDetailsList.isNullOrEmpty()) {
            manager.skuDetailsList.apply {
                addAll(skuDetailsList)
                if (isNotEmpty()) {
                    // Takes the last match within this response, not within the accumulated
                    // manager list.
                    val skuDetails = skuDetailsList.lastOrNull { it.sku == productId }
                    if (skuDetails != null) {
                        val flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build()
                        // Throws if the manager's client is still null.
                        val responseCode = manager.billingClient!!.launchBillingFlow(activity, flowParams).responseCode
                        // 0 is the library's OK code; on any other code onCallComplete is not
                        // invoked.
                        if (responseCode == 0) {
                            onCallComplete()
                        }
                    }
                }
            }
        }
    }
}
