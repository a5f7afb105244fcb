/*
 * Same polling decision as the interGaMob-first handler, but interstitialAdUtil is the only
 * network ad. A purchase opens the library, a loaded ad is shown, and after it fails the cross
 * interstitial is used. From index 99 on, the ad shows if loaded, else the library opens.
 */
package preview.ads

import app.billing.BillingManager
import com.obrinex.videotemplate.screen.preview_temp.PreviewTemplateActivity

class InterstitialUtilFirstHandler(private val activity: PreviewTemplateActivity) : (Int) -> Unit {
    override fun invoke(index: Int) {
        if (!activity.isActive() || activity.jobLoadAds.cancelled) {
            return
        }
        activity.jobLoadAds.interval = 50L
        if (BillingManager.instance == null) {
            BillingManager.instance = BillingManager()
        }
        if (BillingManager.isPurchased()) {
            activity.openLibraryScreen()
        } else if (index < 99) {
            if (activity.interstitialAdUtil != null && activity.interstitialAdUtil!!.isLoaded()) {
                activity.closeCrossInter(activity.interstitialAdUtil)
            } else if (activity.interstitialAdUtil != null && activity.interstitialAdUtil!!.isLoadFailed()) {
                if (activity.appCrossInter != null && activity.binding.layoutCrossInter.childCount > 0
                    && !activity.isLeftScreen
                ) {
                    activity.showCrossInter()
                } else if (index > 50) {
                    activity.openLibraryScreen()
                }
            }
        } else if (activity.interstitialAdUtil != null && activity.interstitialAdUtil!!.isLoaded()) {
            activity.closeCrossInter(activity.interstitialAdUtil)
        } else {
            activity.openLibraryScreen()
        }
    }
}
