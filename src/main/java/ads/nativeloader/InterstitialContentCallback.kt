/*
 * Forwards full-screen interstitial events from the ads SDK to the owner's optional eventListener,
 * doing nothing when that listener is null. Both dismissal and show failure clear the owner's
 * interstitialAd before notifying, so the shown ad is not kept.
 */
package ads.nativeloader

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialContentCallback(val owner: InterstitialAdUtil) : FullScreenContentCallback() {

    override fun onAdClicked() {
        owner.eventListener?.onAdFullClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        owner.interstitialAd = null
        owner.eventListener?.onAdClosed()
    }

    override fun onAdFailedToShowFullScreenContent(p0: AdError) {
        owner.interstitialAd = null
        owner.eventListener?.onAdsShowFail()
    }

    override fun onAdImpression() {}

    override fun onAdShowedFullScreenContent() {
        owner.eventListener?.onAdsFullShow()
    }
}
