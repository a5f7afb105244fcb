package launcher

import android.content.Context
import androidx.core.os.bundleOf
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent

/**
 * Records a tap on a cross-promotion ad, with the promoted app and the place it was shown.
 */
object AppLauncher {
    fun trackCrossClick(context: Context, packageName: String, namePlaceCross: String) {
        AnalyticsLogger.Holder.search().logEvent2(
            AnalyticsEvent("Cross_Click", bundleOf("app" to packageName, "place" to namePlaceCross))
        )
    }
}
