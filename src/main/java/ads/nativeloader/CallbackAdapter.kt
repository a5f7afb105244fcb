package ads.nativeloader

import app.billing.BillingManager
import base.BaseActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Each callback casts target to the type that callback expects, so an adapter built for one
 * callback throws ClassCastException if another callback is invoked on it.
 */
class CallbackAdapter(val target: Any, val kind: Int) : NativeAd.OnNativeAdLoadedListener, OnCompleteListener<Boolean>,
    PurchasesUpdatedListener {

    override fun onNativeAdLoaded(ad: NativeAd) {
        val loader: NativeAdLoader = target as NativeAdLoader
        // Successful loads reach the listener here with the ad. Clicks and failures come from
        // AdEventListener with a null ad.
        loader.listener.invoke("LOADED", ad)
    }

    override fun onComplete(task: Task<Boolean>) {
        // Hands the finished task to the BaseActivity remote config handler.
        BaseActivity.onRemoteConfigLambda(target as BaseActivity<*>, task)
    }

    /**
     * Each purchase the billing flow reports is acknowledged; ActionHandler stores the purchase
     * flag once Google Play confirms it.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val manager = target as BillingManager
        purchases?.forEach {
            manager.billingClient!!.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build(),
                ActionHandler(0, it, manager)
            )
        }
    }
}
