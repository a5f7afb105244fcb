// Stands in for AdMob's banner view (play-services-ads, not served here). No ad network is
// reached: every load reports no fill, and nothing is ever shown.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adSize: AdSize? = null
    var adListener: AdListener? = null

    /** Set by a filled load only, and no load fills. */
    val responseInfo: ResponseInfo? = null

    /** No ad is shown, so no paid event ever comes. */
    fun setOnPaidEventListener(listener: OnPaidEventListener?) {}

    /** The listener set when the answer comes is told: callers may set it after this call. */
    fun loadAd(request: AdRequest) {
        postNoFill { adListener }
    }
}
