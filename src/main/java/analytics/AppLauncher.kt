package analytics

import android.util.Log
import com.appsflyer.attribution.AppsFlyerRequestListener

/**
 * Hears how AppsFlyer answered one logged event; a failure is only written to the log.
 */
class AppLauncher : AppsFlyerRequestListener {
    override fun onSuccess() {}

    override fun onError(code: Int, message: String) {
        Log.w("AppsFlyer", "$code $message")
    }
}
