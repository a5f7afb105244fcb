/*
 * Wraps the Play Billing client. initialize connects and fetches details for one lifetime in-app
 * product and two subscriptions. launchSubscription queries one subscription and hands the
 * response to CallbackHub, which opens the purchase flow. The check methods ask which purchases
 * are owned. Details returned to the response listeners are appended to skuDetailsList, which
 * findSkuDetails searches. initialize must run first: billingClient stays null until then, and
 * launchSubscription dereferences it with !!.
 */
package app.billing

import android.app.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.obrinex.videotemplate.screen.bill.BillActivity
import reporting.ErrorReporter
import ads.nativeloader.ActionHandler
import ads.nativeloader.CallbackAdapter
import ads.nativeloader.ListenerAdapter
import ads.nativeloader.TaggedCallback
import base.sharedPreferences
import java.util.concurrent.atomic.AtomicBoolean

class BillingManager {
    companion object {
        /**
         * False until something writes the flag; throws if sharedPreferences is null.
         */
        fun isPurchased() = sharedPreferences!!.getBoolean("PREFS_PURCHASED", false)

        /**
         * Assignable, so code holding an earlier reference keeps that instance's client and detail
         * list.
         */
        var instance = BillingManager()
    }

    /**
     * Only appended to by the response listeners, so repeated queries can leave several entries
     * for one sku.
     */
    val skuDetailsList = ArrayList<SkuDetails>()
    var billingClient: BillingClient? = null

    /**
     * Returns the first entry whose sku equals productId. It returns null when the list is empty,
     * nothing matches or the search throws, and a thrown exception is reported before null is
     * returned.
     */
    fun findSkuDetails(productId: String): SkuDetails? = try {
        skuDetailsList.run {
            if (isNotEmpty())
                find {
                    it.sku == productId
                }
            else
                null
        }
    } catch (ex: Exception) {
        ErrorReporter.getInstance().recordException(ex)
        null
    }

    val purchaseListener = CallbackAdapter(this, 6)

    /**
     * Queries details for productId as a subscription. The callback runs only if CallbackHub finds
     * that product in the response and launchBillingFlow returns code 0, the library's OK.
     */
    fun launchSubscription(activity: BillActivity, productId: String, callback: () -> Unit) {
        SkuDetailsParams.newBuilder().apply {
            setSkusList(ArrayList<String>().apply {
                add(productId)
            })
            setType("subs")
        }
            .build()
            .let { params ->
                billingClient!!.querySkuDetailsAsync(
                    params,
                    CallbackHub(this, productId, activity, callback)
                )
            }
    }

    /**
     * Replaces any previous client. On setup code 0 it issues the in-app and subscription detail
     * queries, which share one AtomicBoolean. Any other code reports false, and a later service
     * disconnect also reports false, so the callback can run more than once.
     */
    fun initialize(application: Application, callback: (Boolean) -> Unit) {
        billingClient = BillingClient.newBuilder(application)
            .setListener(purchaseListener)
            .enablePendingPurchases()
            .build()
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == 0)
                    // Both detail queries share this flag; whichever finishes second reports completion.
                    AtomicBoolean(false).apply {
                        val inAppQuery = InAppQueryDone(this, this@BillingManager, callback)
                        SkuDetailsParams.newBuilder().apply {
                            setSkusList(ArrayList<String>().apply {
                                add("iap_lifetime_purchase_28.8.22")
                            })
                            setType(BillingClient.SkuType.INAPP)
                        }
                            .build()
                            .let { params ->
                                billingClient!!.querySkuDetailsAsync(params, ListenerAdapter(2, this@BillingManager, inAppQuery))
                            }
                        val subsQuery = SubsQueryDone(this, this@BillingManager, callback)
                        SkuDetailsParams.newBuilder().apply {
                            setSkusList(ArrayList<String>().apply {
                                add("sub_1month_28.8.22")
                                add("sub_1year_3days_trial2")
                            })
                            setType(BillingClient.SkuType.SUBS)
                        }
                            .build()
                            .let { params ->
                                billingClient!!.querySkuDetailsAsync(params, TaggedCallback(1, this@BillingManager, subsQuery))
                            }
                    }
                else
                    callback(false)
            }

            override fun onBillingServiceDisconnected() {
                callback(false)
            }
        })
    }

    /**
     * Checks ownership in order: the monthly subscription, then the yearly trial subscription
     * through PurchaseFallback, then the lifetime in-app product. Each next step runs only after
     * the previous one reports false, and the first true ends the chain.
     */
    fun checkPremium(callback: (Boolean) -> Unit) {
        querySubscription(
            { isPurchased ->
                if (isPurchased) callback(true) else querySubscription(
                    PurchaseFallback(
                        this,
                        callback
                    ), "sub_1year_3days_trial2"
                )
            },
            "sub_1month_28.8.22"
        )
    }

    /**
     * Reports false at once, on the calling thread, when there is no client or it is not ready;
     * otherwise the result arrives later from the asynchronous purchase query.
     */
    fun querySubscription(callback: (Boolean) -> Unit, productId: String) {
        billingClient?.run {
            if (isReady) {
                queryPurchasesAsync(BillingClient.SkuType.SUBS, ListenerAdapter(callback, productId))
            } else {
                callback(false)
            }
        }
            ?: run { callback(false) }
    }

    /**
     * Same readiness rules as querySubscription, but queries in-app purchases for the lifetime
     * product.
     */
    fun queryLifetimePurchase(callback: (Boolean) -> Unit) {
        billingClient?.run {
            if (isReady) {
                queryPurchasesAsync(BillingClient.SkuType.INAPP, ActionHandler(1, callback, "iap_lifetime_purchase_28.8.22"))
            } else {
                callback(false)
            }
        }
            ?: run { callback(false) }
    }

    /**
     * PrimitiveResultRelay casts the untyped result to Boolean before passing it on.
     */
    fun checkLifetimePurchase(callback: (Boolean) -> Unit) {
        queryLifetimePurchase(PrimitiveResultRelay(callback))
    }
}
