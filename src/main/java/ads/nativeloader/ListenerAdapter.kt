package ads.nativeloader

import adrevenue.AdRevenueLogger
import app.billing.BillingManager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

/**
 * One object for several single-method callbacks; each casts [target] and
 * [payload] to its own types.
 */
class ListenerAdapter(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?
) : OnPaidEventListener,
    PurchasesResponseListener,
    SkuDetailsResponseListener {

    /**
     * Fixes kind at 1. Only onQueryPurchasesResponse uses this form: target is the SKU id and
     * payload is the (Boolean) -> Unit listener.
     */
    constructor(payload: (Boolean) -> Unit, target: String) : this(1, target, payload)

    override fun onPaidEvent(value: AdValue) {
        AdRevenueLogger.logPaidEvent(
            value,
            target as String,
            payload as String,
            2
        )
    }

    override fun onSkuDetailsResponse(
        billingResult: BillingResult,
        skuDetailsList: MutableList<SkuDetails>?
    ) {
        val self = target as BillingManager
        val done = payload as () -> Unit

        // A null or empty list adds nothing, but done() still runs in every case, so the caller is
        // always released.
        if (skuDetailsList != null) {
            if (skuDetailsList.isNotEmpty()) {
                self.skuDetailsList.addAll(skuDetailsList)
            }
        }

        done()
    }

    override fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchases: List<Purchase?>
    ) {
        val listener = payload as (Boolean) -> Unit
        val skuId = target as String

        // The listener is called exactly once. It gets true for the first purchase whose skus
        // contain skuId, otherwise false, including for an empty list. A null element throws at
        // !!.
        if (purchases.isNotEmpty()) {
            var found = false
            for (purchase in purchases) {
                if (purchase!!.skus.contains(skuId)) {
                    listener(true)
                    found = true
                    break
                }
            }

            if (!found) {
                listener(false)
            }
        } else {
            listener(false)
        }
    }
}
