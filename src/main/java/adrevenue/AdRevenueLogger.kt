package adrevenue

import analytics.AnalyticsLogger
import androidx.core.os.bundleOf
import app.database.AnalyticsEvent
import com.google.android.gms.ads.AdValue

/**
 * Reports what an ad earned, with its unit, its network and its format (1 banner, 2 interstitial,
 * 3 native), as an analytics event.
 */
object AdRevenueLogger {
    @JvmStatic
    fun logPaidEvent(adValue: AdValue, adUnitId: String, network: String, format: Int) {
        AnalyticsLogger.Holder.search().logEvent2(
            AnalyticsEvent(
                "Ad_Paid", bundleOf(
                    "value" to adValue.valueMicros / 1_000_000.0, "currency" to adValue.currencyCode,
                    "ad_unit" to adUnitId, "network" to network, "format" to format
                )
            )
        )
    }
}
