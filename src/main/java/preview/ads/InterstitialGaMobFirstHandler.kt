/*
 * Decides, on each call with an index, how to leave the preview. A purchase opens the library;
 * otherwise a loaded interGaMob wins, then interstitialAdUtil, then the cross interstitial. Below
 * 99, each fallback waits until the earlier ad has failed; from 99 on, any loaded ad is shown or
 * the library opens.
 */
package preview.ads

import app.billing.BillingManager
import com.obrinex.videotemplate.screen.preview_temp.PreviewTemplateActivity

class InterstitialGaMobFirstHandler(private val activity: PreviewTemplateActivity) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Stops once the activity is inactive or the job is cancelled.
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
            if (activity.interGaMob != null && activity.interGaMob!!.isLoaded()) {
                activity.closeCrossInter(activity.interGaMob)
            } else if (activity.interGaMob != null && activity.interGaMob!!.isLoadFailed()) {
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
            }
        } else if (activity.interGaMob != null && activity.interGaMob!!.isLoaded()) {
            activity.closeCrossInter(activity.interGaMob)
        } else if (activity.interstitialAdUtil != null && activity.interstitialAdUtil!!.isLoaded()) {
            activity.closeCrossInter(activity.interstitialAdUtil)
        } else {
            activity.openLibraryScreen()
        }
    }
}
