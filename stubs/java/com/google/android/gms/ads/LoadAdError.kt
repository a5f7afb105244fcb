// Stands in for AdMob's load error (play-services-ads, not served here), and the no-fill answer
// that every load gets here.
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

/** Tells the listener, later on the main looper as the SDK does, that no ad filled the request. */
internal fun postNoFill(listener: () -> AdListener?) {
    Handler(Looper.getMainLooper()).post {
        listener()?.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"))
    }
}
