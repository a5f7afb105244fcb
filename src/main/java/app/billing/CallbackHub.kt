package app.billing

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.installations.InstallationTokenResult
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import cursors.CursorCallback
import dispatch.CallbackDispatcher
import java.io.Serializable
import java.util.Date

// The captured values are read according to which of the callback interfaces is invoked.
class CallbackHub(
    val owner: Any,
    val productId: Any,
    val activity: Any,
    callback: Serializable
) : SkuDetailsResponseListener, SQLiteEventStore.Function<Any, Any>, Continuation<Any, Any> {
    /**
     * Each interface method casts the four constructor values to its own types. A hub must be
     * built with the argument order of the interface it will serve, or the casts throw
     * ClassCastException.
     */
    val callback: Any = callback

    /**
     * Same flow as LifetimePurchaseListener, but the product id and completion callback come from
     * the constructor.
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
                    val skuDetails = skuDetailsList.lastOrNull { it.sku == id }
                    if (skuDetails != null) {
                        val flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build()
                        val responseCode = manager.billingClient!!.launchBillingFlow(launchActivity, flowParams).responseCode
                        if (responseCode == 0) {
                            onCallComplete()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the SQL held in productId with no bind arguments and passes the cursor, metrics map and
     * builder to CursorCallback.
     */
    override fun apply(db: Any): Any {
        val eventStore = owner as SQLiteEventStore
        val sql = productId as String
        val metricsMap = activity as Map<*, *>
        val metricsBuilder = callback as ClientMetrics.Builder
        val database = db as SQLiteDatabase
        return SQLiteEventStore.tryWithCursor(
            database.rawQuery(sql, arrayOf<String>()),
            CursorCallback(eventStore, metricsMap, metricsBuilder, 2)
        )
    }

    /**
     * The backend fetch runs only when both Installations tasks succeeded. The ID task is checked
     * first, so its error wins when both failed.
     */
    override fun then(task: Task<Any>): Any {
        val fetchHandler = owner as ConfigFetchHandler
        val installationIdTask = productId as Task<*>
        val installationAuthTokenTask = activity as Task<*>
        val fetchTime = callback as Date
        val result: Task<*> = if (!installationIdTask.isSuccessful) {
            Tasks.forException<Any>(
                FirebaseRemoteConfigClientException(
                    "Firebase Installations failed to get installation ID for fetch.",
                    installationIdTask.exception
                )
            )
        } else if (!installationAuthTokenTask.isSuccessful) {
            Tasks.forException<Any>(
                FirebaseRemoteConfigClientException(
                    "Firebase Installations failed to get installation auth token for fetch.",
                    installationAuthTokenTask.exception
                )
            )
        } else {
            val installationId = installationIdTask.result as String
            val installationToken = (installationAuthTokenTask.result as InstallationTokenResult).token
            try {
                val fetchResponse = fetchHandler.fetchFromBackend(installationId, installationToken, fetchTime)
                // A nonzero status returns the response without touching the cache. Only status 0
                // stores the fetched configs before completing.
                if (fetchResponse.status != 0) {
                    Tasks.forResult(fetchResponse)
                } else
                    fetchHandler.fetchedConfigsCache.put(fetchResponse.fetchedConfigs)
                        .onSuccessTask(fetchHandler.executor, CallbackDispatcher(fetchResponse, 11))
            } catch (e: FirebaseRemoteConfigException) {
                // Remote Config errors from the fetch become a failed task; other exceptions still
                // propagate.
                Tasks.forException<Any>(e)
            }
        }
        return result
    }
}
