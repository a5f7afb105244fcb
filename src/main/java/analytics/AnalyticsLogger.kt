/*
 * Sends analytics events to AppsFlyer and Firebase through one lazily created shared logger:
 * logEvent2 reports to both, logFirebaseEvent only to Firebase. Firebase calls are skipped while
 * the firebase field is null, so it must be assigned before events can reach Firebase.
 */
package analytics

import app.database.AnalyticsEvent
import common.AppContextHolder
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsLogger {
    @JvmField
    var firebase: FirebaseAnalytics? = null

    fun logEvent2(event: AnalyticsEvent) {
        val eventName = event.name
        val context = AppContextHolder.context
        if (context != null) {
            val params = HashMap<String, Any>()
            // AppsFlyer gets one parameter whose key and value are both the event name, and is
            // skipped entirely when no context is held.
            params[eventName] = eventName
            AppsFlyerLib.getInstance().logEvent(
                context,
                eventName,
                params,
                null
            )
        }

        firebase?.let { fb ->
            fb.logEvent(eventName, event.bundle)
        }
    }

    fun logFirebaseEvent(event: AnalyticsEvent) {
        firebase?.let { fb ->
            fb.logEvent(event.name, event.bundle)
        }
    }

    object Holder {
        @JvmStatic
        fun search(): AnalyticsLogger {
            if (instance == null) {
                instance = AnalyticsLogger()
            }
            return instance!!
        }
    }

    companion object {
        @JvmField
        var instance: AnalyticsLogger? = null
    }
}
