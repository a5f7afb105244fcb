package ads.nativeloader

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Loads one AdMob interstitial for an activity and shows it when asked. An activity that is an
 * AdsEventListener hears how the show ends.
 */
open class InterstitialAdUtil(private val activity: Activity) {

    interface AdsEventListener {
        fun onAdClosed()
        fun onAdsShowFail()
        fun onAdsFullShow()
        fun onAdFullClicked()
    }

    var interstitialAd: InterstitialAd? = null
    var eventListener: AdsEventListener? = activity as? AdsEventListener
    private var loading = false
    private var failed = false

    fun isLoaded() = interstitialAd != null

    fun isLoadFailed() = failed

    fun isLoading() = loading

    fun loadAndShowInterAds(id: String) {
        loading = true
        InterstitialAd.load(activity, id, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                loading = false
                ad.fullScreenContentCallback = InterstitialContentCallback(this@InterstitialAdUtil)
                interstitialAd = ad
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                loading = false
                failed = true
            }
        })
    }

    /**
     * Shows the loaded ad; without one the listener hears a failed show.
     */
    fun show() {
        interstitialAd?.show(activity) ?: eventListener?.onAdsShowFail()
    }
}
