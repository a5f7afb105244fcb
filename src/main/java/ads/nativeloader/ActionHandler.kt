/*
 * Serves as one listener object for three callbacks: ad paid events, purchase queries and purchase
 * acknowledgements. What first and second hold depends on which callback the instance is passed
 * to. A query reports through the Boolean callback in first whether any purchased item lists the
 * SKU in second. An acknowledgement built with a Purchase and a BillingManager logs a purchase
 * event to AppsFlyer and stores the purchase flag. A paid event forwards the ad revenue together
 * with the container's ad unit id.
 */
package ads.nativeloader

import analytics.AppLauncher
import base.sharedPreferences
import app.billing.BillingManager
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import common.AppContextHolder
import adrevenue.AdRevenueLogger.logPaidEvent
import java.util.Currency
import java.util.HashMap

/**
 * Shared callback; [first] and [second] are the captured values, cast by each listener method.
 */
class ActionHandler(val kind: Int, val first: Any, val second: Any) :
    OnPaidEventListener,
    PurchasesResponseListener,
    AcknowledgePurchaseResponseListener {

    @Suppress("UNCHECKED_CAST")
    public override fun onQueryPurchasesResponse(billingResult: BillingResult,
                          list: MutableList<Purchase>,) {
        // For purchase queries, first must hold a (Boolean) -> Unit and second a String SKU, or
        // these casts throw ClassCastException.
        val action = first as (Boolean) -> Unit

        val skuName: String = second as String

        if (!list.isEmpty()) {
            for (purchase in list) {
                // The first purchase that is PURCHASED and lists skuName reports true and returns,
                // so the callback runs exactly once; pending purchases and other SKUs fall
                // through.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                    purchase.skus.contains(skuName)) {
                    action.invoke(true)
                    return
                }
            }
            // Reached only when no purchase in a non-empty list matched.
            action.invoke(false)
        } else {
            action.invoke(false)
        }
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {

        val firstPurchase: Purchase = first as Purchase
        val billingManager = second as BillingManager

        // Nothing is logged or stored unless Google Play confirmed the acknowledgement and the
        // purchase is already in PURCHASED state.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK ||
            firstPurchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }

        // Only the purchase's first SKU is looked up, so a purchase with several SKUs logs just
        // that one.
        val sku = firstPurchase.skus[0]

        val skuDetails =
            billingManager.skuDetailsList.firstOrNull { it.sku == sku }

        // Without a matching SKU detail the analytics event is skipped, but the flag below is
        // still written.
        if (skuDetails != null) {
            val type = skuDetails.type

            val priceMicro = skuDetails.priceAmountMicros
            val curr = skuDetails.priceCurrencyCode
            AppContextHolder.context?.let { appContext->
                val data = HashMap<String, Any>()
                val currency = Currency.getInstance(curr).toString()
                data["af_content_id"] = sku
                data["af_content_type"] = type
                // Micros are divided by one million, so 4990000 micros becomes 4.99.
                data["af_revenue"] = priceMicro / 1000000.0f
                data["af_currency"] = currency
                AppsFlyerLib.getInstance().logEvent(appContext, "af_purchase", data,AppLauncher())
            }
        }

        // Written for every confirmed acknowledgement; sharedPreferences must be set before this
        // runs, or the !! throws.
        sharedPreferences!!.edit().putBoolean("PREFS_PURCHASED",true)
            .apply()

    }

    override fun onPaidEvent(adValue: AdValue) {
        val container: NativeAdContainer = first as NativeAdContainer
        var adId: String = second as String
        logPaidEvent(adValue, container.idAds, adId, 3)
    }
}
