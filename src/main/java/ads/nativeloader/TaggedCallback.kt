/*
 * Acts as both an ads paid-event listener and a billing SKU details listener. The meaning of first
 * and second depends on which role it is used in. For SKU queries they hold a BillingManager and a
 * completion function, and for paid events they hold an ad unit id and a network name.
 */
package ads.nativeloader

import app.billing.BillingManager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import adrevenue.AdRevenueLogger.logPaidEvent

/** Shared callback object; each listener method casts [first] and [second] to its own types. */
class TaggedCallback(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : OnPaidEventListener,
    SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(
        p0: BillingResult,
        p1: MutableList<SkuDetails>?
    ) {
        val m = (first as BillingManager)
        val done = (second as () -> Unit)
        // A null or empty result adds nothing to skuDetailsList, but done still runs.
        if (p1 != null && p1.isNotEmpty()) {
            m.skuDetailsList.addAll(p1)
        }
        done.invoke()
    }

    override fun onPaidEvent(adValue: AdValue) {
        val adsId = first as String
        val network = second as String
        // The passed-in values are logged together with the fixed final argument 1.
        logPaidEvent(adValue,adsId, network,1)
    }
}
