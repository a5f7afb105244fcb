package ads.nativeloader

import adrevenue.AdRevenueLogger
import android.database.sqlite.SQLiteDatabase
import app.billing.BillingManager
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.f_2
import com.android.billingclient.api.h_2
import com.android.billingclient.api.j_2
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import events.Event
import events.EventSource
import transport.TransportContext
import transport.scheduling.Uploader
import transport.store.EventStore
import transport.sync.SyncGuard
import transport.util.CursorCallback

/**
 * One object for several single-method callbacks; [kind] picks the behaviour
 * of the interfaces that serve more than one use.
 */
class ListenerAdapter(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?
) : OnPaidEventListener,
    h_2,
    j_2,
    SyncGuard.CriticalSection,
    EventStore.DatabaseFunction,
    ListenerSet.Event<AnalyticsListener>,
    DefaultTrackSelector.TrackInfo.Factory<Nothing>,
    EventSource.Listener {

    /**
     * Fixes kind at 1. Only b uses this form: target is the SKU id and payload is the (Boolean) ->
     * Unit listener.
     */
    constructor(payload: (Boolean) -> Unit, target: String) : this(1, target, payload)

    /**
     * Kind 3 asks whether the store has pending events for the context. Every other kind records
     * success for the payload ids and returns null.
     */
    override fun execute(): Any? {
        when (kind) {
            3 -> {
                val self = target as Uploader
                val callback = payload as TransportContext
                return self.eventStore.hasPendingEventsFor(callback)
            }
            else -> {
                val self = target as Uploader
                val callback = payload as Iterable<Long>
                self.eventStore.recordSuccess(callback)
                return null
            }
        }
    }

    override fun onPaidEvent(value: AdValue) {
        AdRevenueLogger.logPaidEvent(
            value,
            target as String,
            payload as String,
            2
        )
    }

    override fun apply(database: Any?): Any {
        val self = target as EventStore
        val event = payload as TransportContext
        val db = database as SQLiteDatabase

        // When no id is stored for the context, it can have no events, so false is returned
        // without running the query.
        val context = EventStore.getTransportContextId(db, event) ?: return false

        // LIMIT 1 is enough, because only whether a row exists matters.
        val cursor = self.getDb().rawQuery(
            "SELECT 1 FROM events WHERE context_id = ? LIMIT 1",
            arrayOf(context.toString())
        )

        return EventStore.tryWithCursor(cursor, CursorCallback(2)) as Boolean
    }

    override fun a(
        billingResult: f_2,
        skuDetailsList: ArrayList<Any?>?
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

    override fun b(
        billingResult: f_2,
        purchases: List<Purchase?>
    ) {
        val listener = payload as (Boolean) -> Unit
        val skuId = target as String

        // The listener is called exactly once. It gets true for the first purchase whose a()
        // contains skuId, otherwise false, including for an empty list. A null element throws at
        // !!.
        if (purchases.isNotEmpty()) {
            var found = false
            for (purchase in purchases) {
                if (purchase!!.a().contains(skuId)) {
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

    override fun onEvent(
        audioAttributes: Event
    ) {
        val self = target as EventSource.Listener
        val listener = payload as EventSource.Listener

        // Target is notified before payload; both get the same event.
        self.onEvent(audioAttributes)
        listener.onEvent(audioAttributes)
    }

    override fun invoke(
        listener: AnalyticsListener
    ) {
        // Kinds 6, 7 and 8 have their own payload types. Any other kind must carry
        // PlaybackParameters, or the cast throws.
        when (kind) {
            6 -> DefaultAnalyticsCollector.v(
                target as AnalyticsListener.EventTime,
                payload as PlaybackException,
                listener
            )
            7 -> DefaultAnalyticsCollector.Z(
                target as AnalyticsListener.EventTime,
                payload as Tracks,
                listener
            )
            8 -> DefaultAnalyticsCollector.j(
                target as AnalyticsListener.EventTime,
                payload as MediaLoadData,
                listener
            )
            else -> DefaultAnalyticsCollector.t(
                target as AnalyticsListener.EventTime,
                payload as PlaybackParameters,
                listener
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(
        rendererIndex: Int,
        group: TrackGroup?,
        tracks: IntArray?
    ): List<Nothing> {
        // Unchecked cast: the returned list is handed on as the factory's element type without
        // checking.
        return DefaultTrackSelector.c(
            target as DefaultTrackSelector.Parameters,
            payload as IntArray,
            rendererIndex,
            group,
            tracks
        ) as List<Nothing>
    }
}
