/*
 * Decides on each call how to leave the preview: it tries interstitialAdUtil first, then
 * interGaMob, then the cross interstitial, unless a purchase sends the user straight to the
 * library. Below index 99, a later choice is reached only once every earlier ad has failed; from
 * 99 on, a loaded ad is shown or the library opens.
 */
package preview.ads

import app.billing.BillingManager
import com.obrinex.videotemplate.screen.preview_temp.PreviewTemplateActivity

class InterstitialUtilThenGaMobHandler(private val activity: PreviewTemplateActivity) : (Int) -> Unit {
    override fun invoke(index: Int) {
        if (!activity.isActive() || activity.jobLoadAds.cancelled) {
            return
        }
        // Sets the job's interval to 25, where the other two handlers use 50.
        activity.jobLoadAds.interval = 25L
        if (BillingManager.instance == null) {
            BillingManager.instance = BillingManager()
        }
        if (BillingManager.isPurchased()) {
            activity.openLibraryScreen()
        } else if (index < 99) {
            if (activity.interstitialAdUtil != null && activity.interstitialAdUtil!!.isLoaded()) {
                activity.closeCrossInter(activity.interstitialAdUtil)
            } else if (activity.interstitialAdUtil != null && activity.interstitialAdUtil!!.isLoadFailed()) {
                if (activity.interGaMob != null && activity.interGaMob!!.isLoaded()) {
                    activity.closeCrossInter(activity.interGaMob)
                } else if (activity.interGaMob != null && activity.interGaMob!!.isLoadFailed()) {
                    if (activity.appCrossInter != null && activity.binding.layoutCrossInter.childCount > 0
                        && !activity.isLeftScreen
                    ) {
                        activity.showCrossInter()
                    } else if (index > 50) {
                        activity.openLibraryScreen()
                    }
                }
            }
        } else if (activity.interstitialAdUtil != null && activity.interstitialAdUtil!!.isLoaded()) {
            activity.closeCrossInter(activity.interstitialAdUtil)
        } else if (activity.interGaMob != null && activity.interGaMob!!.isLoaded()) {
            activity.closeCrossInter(activity.interGaMob)
        } else {
            activity.openLibraryScreen()
        }
    }
}
