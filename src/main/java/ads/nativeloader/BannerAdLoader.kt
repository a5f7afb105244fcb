/*
 * Builds an anchored adaptive banner AdView sized to the screen width in dp, starts its load, and
 * reports the outcome through BannerAdCallback. The nested AdViewListener receives the load
 * result. On success it attaches a TaggedCallback paid-event listener tagged with the ad unit id
 * and serving network, then hands the view to the callback.
 */
package ads.nativeloader

import android.app.Activity
import android.util.DisplayMetrics
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerAdLoader(val activity: Activity, val listener: BannerAdCallback) {

    interface BannerAdCallback {
        fun onBannerAdmobAdsLoaded(adView: AdView)
        fun onBannerAdmobAdsLoadFail()
    }

    val loadedCode = 1
    val failedCode = 2

    fun loadBanner(idAds: String) {
        val adView = AdView(activity)
        adView.adUnitId = idAds

        val adRequest = AdRequest.Builder().build()
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density
        val adWidthPixels = outMetrics.widthPixels.toFloat()
        // Pixel width divided by density gives the width in dp; for example, 1080 px at density
        // 2.75 gives 392.7, truncated to 392.
        val adaptiveWidth = (adWidthPixels / density).toInt()

        adView.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adaptiveWidth)

        adView.loadAd(adRequest)
        adView.adListener = AdViewListener(adView, this, idAds)

    }

    class AdViewListener(
        private val adView: AdView,
        private val loader: BannerAdLoader,
        private val idAds: String
    ) : AdListener() {

        override fun onAdFailedToLoad(p0: LoadAdError) {
            loader.listener.onBannerAdmobAdsLoadFail()
        }

        override fun onAdClosed() {
        }

        override fun onAdLoaded() {
            // When adSourceName is null, Kotlin's nullable toString yields the text "null" rather
            // than throwing.
            val network = adView.responseInfo?.loadedAdapterResponseInfo?.adSourceName.toString()
            // The id and network become first and second, which onPaidEvent casts back to String.
            adView.setOnPaidEventListener(TaggedCallback(0,idAds,network))
            loader.listener.onBannerAdmobAdsLoaded(adView)
        }
    }
}
