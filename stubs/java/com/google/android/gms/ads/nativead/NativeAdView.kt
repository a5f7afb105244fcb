// Stands in for AdMob's native ad view (play-services-ads, not served here): a plain layout that
// holds the asset views it is given. No native ad loads, so none is ever bound to it.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var mediaView: MediaView? = null
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    var advertiserView: View? = null

    fun setNativeAd(nativeAd: NativeAd) {}

    fun destroy() {}
}
