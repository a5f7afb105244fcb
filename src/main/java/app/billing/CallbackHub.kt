/*
 * Handles the subscription details response started by launchSubscription. It appends the returned
 * details to the manager's list, picks the requested product and launches the purchase flow from
 * the given activity.
 */
package app.billing

import android.app.Activity
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

// The captured values are read according to which of the callback interfaces is invoked.
class CallbackHub(
    val owner: Any,
    val productId: Any,
    val activity: Any,
    callback: Any
) : SkuDetailsResponseListener {
    val callback: Any = callback

    /**
     * The casts run here, not at construction, so a wrong argument type fails only when the
     * response arrives. The function cast is unchecked and would fail only when called.
     */
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        val manager = owner as BillingManager
        val id = productId as String
        val launchActivity = activity as Activity
        val onCallComplete = callback as () -> Unit
        if (!skuDetailsList.isNullOrEmpty()) {
            manager.skuDetailsList.apply {
                addAll(skuDetailsList)
                if (isNotEmpty()) {
                    // Searches only this response, not the accumulated list, and takes the last
                    // match for the product id.
                    val skuDetails = skuDetailsList.lastOrNull { it.sku == id }
                    if (skuDetails != null) {
                        val flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build()
                        val responseCode = manager.billingClient!!.launchBillingFlow(launchActivity, flowParams).responseCode
                        // 0 is the library's OK code; any other code leaves the callback uncalled.
                        if (responseCode == 0) {
                            onCallComplete()
                        }
                    }
                }
            }
        }
    }
}
