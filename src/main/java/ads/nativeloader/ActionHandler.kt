package ads.nativeloader

import analytics.AppLauncher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import base.sharedPreferences
import app.billing.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.appsflyer.AppsFlyerLib
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.FlagSet
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import common.AppContextHolder
import eventstore.EventRecord
import eventstore.EventStore
import eventstore.StoredEvent
import fetch.FetchThrottledException
import logging.Logger
import reports.ReportFile
import revenue.logPaidEvent
import scheduling.Scheduler
import sync.Guard
import tasks.CompletionSource
import tasks.Continuation
import tasks.Task
import transport.EventPayload
import transport.TransportContext
import java.util.ArrayList
import java.util.Currency
import java.util.Date
import java.util.HashMap

/**
 * Shared callback; [first] and [second] are the captured values and [kind] selects the listener event to forward.
 */
class ActionHandler(val kind: Int, val first: Any, val second: Any) :
    OnPaidEventListener,
    PurchasesResponseListener,
    Guard.Section,
    EventStore.Transaction,
    ListenerSet.Event,
    ListenerSet.IterationFinishedEvent,
    DefaultTrackSelector.TrackInfo.Factory,
    Continuation {

    // Loads the stored events of a transport context and attaches their metadata.
    public override fun apply(input: Any?): Any? {
        val store: EventStore = first as EventStore
        val transportContext: TransportContext = second as TransportContext
        val db: SQLiteDatabase = input as SQLiteDatabase
        val logger: Logger = EventStore.logger
        val list: MutableList<EventRecord> = ArrayList()
        // When count returns null, no events are read and the result is an empty list.
        val count: Long? = EventStore.count(db, transportContext)
        if (count != null) {
            EventStore.consumeCursor(
                db.query(
                    "events",
                    arrayOf(
                        "_id",
                        "transport_name",
                        "timestamp_ms",
                        "uptime_ms",
                        "payload_encoding",
                        "payload",
                        "code",
                        "inline",
                    ),
                    "context_id = ?",
                    arrayOf(count.toString()),
                    null,
                    null,
                    null,
                    java.lang.String.valueOf(
                        store.clock.now(),
                    ),
                ),
                EventStore.Transaction { cursor -> store.readEvents(cursor as Cursor, list, transportContext) },
            )
        }
        val hashMap2: HashMap<Long, MutableSet<EventStore.MetadataEntry>> = HashMap()
        // Builds the id filter, for example ids 4, 7 and 9 give "event_id IN (4,7,9)". With no
        // events it is "event_id IN ()".
        val builder = StringBuilder("event_id IN (")
        for (i in list.indices) {
            builder.append(list[i].id())
            if (i < list.size - 1) {
                builder.append(',')
            }
        }
        builder.append(')')
        EventStore.consumeCursor(
            db.query(
                "event_metadata", arrayOf("event_id", "name", "value"),
                builder.toString(),
                null,
                null,
                null,
                null,
            ),
            EventStore.Transaction { cursor ->
                val rows = cursor as Cursor
                // Groups metadata rows by event id so each event gets all of its name/value pairs.
                while (rows.moveToNext()) {
                    val j: Long = rows.getLong(0)
                    var entries: MutableSet<EventStore.MetadataEntry>? = hashMap2[j]
                    if (entries == null) {
                        entries = HashSet()
                        hashMap2[j] = entries
                    }
                    entries.add(
                        EventStore.MetadataEntry(
                            rows.getString(1),
                            rows.getString(2),
                        ),
                    )
                }
                null
            },
        )
        // Events are replaced in place, so the list keeps its read order. Events without metadata
        // stay as they were read.
        val it: MutableListIterator<EventRecord> = list.listIterator()
        while (it.hasNext()) {
            val eventRecord: EventRecord = it.next()
            if (!hashMap2.containsKey(eventRecord.id())) {
                continue
            }
            val newBuilder: EventPayload.Builder = eventRecord.payload().toBuilder()
            for (entry in hashMap2[eventRecord.id()]!!) {
                newBuilder.add(entry.key, entry.value)
            }
            it.set(
                StoredEvent(eventRecord.id(), eventRecord.transportContext(), newBuilder.build()),
            )
        }
        return list
    }

    @Suppress("UNCHECKED_CAST")
    public override fun onQueryPurchasesResponse(billingResult: BillingResult,
                          list: MutableList<Purchase>,) {
        // Calls action exactly once. It gets true only for a purchase in PURCHASED state whose
        // skus include skuName, so pending purchases count as false. billingResult is not checked.
        val action = first as (Boolean) -> Unit

        val skuName: String = second as String

        if (!list.isEmpty()) {
            for (purchase in list) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                    purchase.skus.contains(skuName)) {
                    action.invoke(true)
                    return
                }
            }
            action.invoke(false)
        } else {
            action.invoke(false)
        }
    }

    fun onBillingResult(billingResult: BillingResult) {

        val firstPurchase: Purchase = first as Purchase
        val billingManager = second as BillingManager

        // Anything but an OK response for a purchased item returns before the purchase flag is
        // stored.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK ||
            firstPurchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }

        // Only the first sku of the purchase is reported. An empty sku list throws here.
        val sku = firstPurchase.skus[0]

        val skuDetails =
            billingManager.skuDetailsList.firstOrNull { it.sku == sku }

        // If no sku details match or no app context is set, the event is skipped, but the purchase
        // flag is still stored.
        if (skuDetails != null) {
            val type = skuDetails.type

            val priceMicro = skuDetails.priceAmountMicros
            val curr = skuDetails.priceCurrencyCode
            AppContextHolder.context?.let { appContext->
                val data = HashMap<String, Any>()
                // Currency.getInstance throws IllegalArgumentException for an unknown currency
                // code.
                val currency = Currency.getInstance(curr).toString()
                data["af_content_id"] = sku
                data["af_content_type"] = type
                // Converts micros to units, for example 4990000 gives 4.99.
                data["af_revenue"] = priceMicro / 1000000.0f
                data["af_currency"] = currency
                AppsFlyerLib.getInstance().logEvent(appContext, "af_purchase", data,AppLauncher())
            }
        }

        // Throws if the shared preferences have not been set.
        sharedPreferences!!.edit().putBoolean("PREFS_PURCHASED",true)
            .apply()

    }


    override fun create(
        trackGroupIndex: Int,
        trackGroup: TrackGroup,
        formatSupport: IntArray,
    ): MutableList<Any?> {
        return DefaultTrackSelector.d(
            first as DefaultTrackSelector.Parameters,
            second as String,
            trackGroupIndex,
            trackGroup,
            formatSupport,
        )
    }

    override fun invoke(listener: Any) {
        // kind selects the payload type of second: 5 Metadata, 6 PlaybackException, 8
        // AudioAttributes, 9 MediaLoadData, any other Player.Commands. A mismatch throws
        // ClassCastException.
        when (kind) {
            5 -> {
                DefaultAnalyticsCollector.D(
                    first as AnalyticsListener.EventTime,
                    second as Metadata,
                    listener as AnalyticsListener,
                )
            }
            6 -> {
                DefaultAnalyticsCollector.r0(
                    first as AnalyticsListener.EventTime,
                    second as PlaybackException,
                    listener as AnalyticsListener,
                )
            }
            8 -> {
                DefaultAnalyticsCollector.L(
                    first as AnalyticsListener.EventTime,
                    second as AudioAttributes,
                    listener as AnalyticsListener,
                )
            }
            9 -> {
                DefaultAnalyticsCollector.C(
                    first as AnalyticsListener.EventTime,
                    second as MediaLoadData,
                    listener as AnalyticsListener,
                )
            }
            else -> {
                DefaultAnalyticsCollector.S(
                    first as AnalyticsListener.EventTime,
                    second as Player.Commands,
                    listener as AnalyticsListener,
                )
            }
        }
    }

    public override fun invoke(`val`: Any, flags: FlagSet) {
        DefaultAnalyticsCollector.h0(
            first as DefaultAnalyticsCollector,
            second as Player,
            `val` as AnalyticsListener,
            flags,
        )
    }

    /**
     * A null error completes with the report file, otherwise with the error.
     */
    fun completeWithResult(err: Exception?) {
        val completion: CompletionSource = first as CompletionSource
        val reportFile: ReportFile = second as ReportFile
        if (err != null) {
            completion.setException(err)
        } else {
            completion.setResult(reportFile)
        }
    }

    override fun execute(): Any? {
        val scheduler: Scheduler = first as Scheduler
        val context: TransportContext = second as TransportContext
        return scheduler.store.loadBatch(context)
    }

    override fun onPaidEvent(adValue: AdValue) {
        val container: NativeAdContainer = first as NativeAdContainer
        var adId: String = second as String
        // The container's ad unit id and second are both passed to the revenue log.
        logPaidEvent(adValue, container.idAds, adId, 3)
    }

    override fun then(task: Task): Any? {
        val fetchHandler: ConfigFetchHandler = first as ConfigFetchHandler
        val date: Date = second as Date
        val backoffDurations: IntArray = ConfigFetchHandler.j
        // On success, the time recorded is the one taken in date, not when the task finished.
        if (task.isSuccessful) {
            val fetchTimeInMillis: Long = date.time
            val dc = fetchHandler.g
            // Status and time are written under dc.b so other writers using that lock never see
            // one without the other.
            synchronized(dc.b) {
                dc.a.edit()
                    .putInt(
                        "last_fetch_status",
                        -1,
                    )
                    .putLong(
                        "last_fetch_time_in_millis",
                        fetchTimeInMillis,
                    ).apply()
            }
        } else {
            val exception = task.getException()
            // A failure without an exception records nothing. Throttling and other errors update
            // different state.
            if (exception != null) {
                if (exception is FetchThrottledException) {
                    fetchHandler.g.d()
                } else {
                    fetchHandler.g.c()
                }
            }
        }
        // Returns the task itself, so a chained continuation sees the same outcome.
        return task
    }
}
