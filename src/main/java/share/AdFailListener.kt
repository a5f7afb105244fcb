package share

import ads.nativeloader.NativeAdContainer
import android.view.View
import com.obrinex.videotemplate.screen.share.ShareActivity

/**
 * The export overlay's native ad: a loaded ad goes into the overlay's ad slot; a failed one leaves
 * the slot to the cross ad.
 */
class AdFailListener(private val activity: ShareActivity) : NativeAdContainer.Listener {
    override fun onLoadStart() {
    }

    override fun onAdReady(nativeAdContainer: NativeAdContainer) {
        activity.binding.layoutExport.adContainer.visibility = View.VISIBLE
        activity.binding.layoutExport.adLayout.removeAllViews()
        activity.binding.layoutExport.adLayout.addView(nativeAdContainer)
    }

    override fun onAdFailed() {
        activity.showInterstitialAd()
    }
}
