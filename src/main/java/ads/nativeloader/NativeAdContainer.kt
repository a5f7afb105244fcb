/*
 * Inflates an ad layout into itself and, during construction, starts loading one native ad for the
 * given ad unit id. Loaded ads, clicks and failures all reach a NativeAdLoader, whose listener is
 * a NativeAdLoadedHandler built around this container.
 */
package ads.nativeloader

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

class NativeAdContainer(context: Context, layoutId: Int, var idAds: String, var nativeAdListener: Listener, var mute: Boolean) : RelativeLayout(context) {

    /**
     * Uses the default native-ad layout and starts video ads muted.
     */
    constructor(context: Context, idAds: String, listener: NativeAdContainer.Listener) : this(context, R.layout.layout_native_ads, idAds, listener, true)

    var nativeAd: NativeAd? = null
    var adView: NativeAdView? = null

    interface Listener {

        fun onLoadStart()

        fun onAdReady(nativeAdContainer: NativeAdContainer)

        fun onAdFailed()

        fun onAdClicked() {}
    }

    init {
        LayoutInflater.from(context).inflate(layoutId, this)
        val loader =
            NativeAdLoader(this.context, idAds, NativeAdLoadedHandler(this@NativeAdContainer))
        val id = idAds
        // The request is built in init, so changing mute afterwards does not affect this load.
        val mute = this.mute
        val adContext = loader.context
        val builder = AdLoader.Builder(adContext, id).forNativeAd(CallbackAdapter(loader, 0))

        val options = NativeAdOptions.Builder()
            .setVideoOptions(VideoOptions.Builder().setStartMuted(mute).build())
            .build()
        builder.withNativeAdOptions(options)

        // onLoadStart runs before loadAd is called, so the listener sees the start before any
        // result arrives.
        nativeAdListener.onLoadStart()
        builder.withAdListener(AdEventListener(loader))
            .build().loadAd(AdRequest.Builder().build())
    }
}
