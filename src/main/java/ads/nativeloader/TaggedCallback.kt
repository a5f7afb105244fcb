package ads.nativeloader

import app.billing.BillingManager
import com.android.billingclient.api.f_2
import com.android.billingclient.api.j_2
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import tracking.logPaidEvent

/** Shared callback object; [kind] selects which analytics event [invoke] forwards. */
class TaggedCallback(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : OnPaidEventListener,
    j_2, z7.b_2.a_2, ListenerSet.Event<AnalyticsListener> {
    /**
     * Here first must be a BillingManager and second a no-argument callback. A null or empty list
     * adds nothing, but done still runs.
     */
    override fun a(
        p0: f_2,
        p1: java.util.ArrayList<*>?
    ) {
        val m = (first as BillingManager)
        val done = (second as () -> Unit)
        if (p1 != null && p1.isNotEmpty()) {
            m.skuDetailsList.addAll(p1)
        }
        done.invoke()
    }

    /**
     * Here first must be an x7.j_2 and second a map of String keys to Int counts, each passed on
     * as a long. This always returns null.
     */
    override fun e(): Any? {
        val target = first as x7.j_2
        val droppedCounts = second as Map<*, *>
        for (entry: Map.Entry<*, *> in
        droppedCounts.entries) {
            target.i.g(
                (entry.value as Int).toLong(), u7.c_2.a_2.INVALID_PAYLOD,
                entry.key as String
            )
        }
        return null
    }

    /**
     * Here first is the ad unit id and second the network name, matching what BannerAdLoader
     * passes.
     */
    override fun onPaidEvent(adValue: AdValue) {
        val adsId = first as String
        val network = second as String
        logPaidEvent(adValue,adsId, network,1)
    }

    /**
     * Kinds 3 to 6 pick fixed events, and any other kind, including 0, needs second to be a List.
     * Each method casts first and second itself, so a mismatched pair throws.
     */
    override fun invoke(listener: AnalyticsListener) {
    when (kind) {
        3 -> DefaultAnalyticsCollector.m(first as AnalyticsListener.EventTime, second as DeviceInfo,listener)
        4 -> DefaultAnalyticsCollector.g(first as AnalyticsListener.EventTime, second as TrackSelectionParameters,listener)
        5 -> DefaultAnalyticsCollector.h(first as AnalyticsListener.EventTime, second as VideoSize,listener)
        6 -> DefaultAnalyticsCollector.N(first as AnalyticsListener.EventTime, second as CueGroup,listener)
        else -> DefaultAnalyticsCollector.s(first as AnalyticsListener.EventTime, second as List<*>,listener)
    }
    }

}
