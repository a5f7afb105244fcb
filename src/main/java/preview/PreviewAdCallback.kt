/*
 * Repeated progress callback that decides when the preview screen stops waiting for an
 * interstitial ad. Each call checks activity.jobLoadAds and the activity's interstitialAdUtil.
 * Purchased users skip straight to the end of the flow, a loaded ad goes to onInterstitialClosed,
 * and a failed or overdue ad cancels the job and ends the flow, sometimes through showCrossInter.
 */
package preview

import com.obrinex.videotemplate.screen.preview_video.PreviewVideoActivity
import app.billing.BillingManager
import com.obrinex.videotemplate.screen.preview_video.PreviewVideoActivity.Companion.onInterstitialClosed

class PreviewAdCallback(val activity: PreviewVideoActivity) : (Int) -> Unit {
    val finishAfter = true

    override fun invoke(progress: Int) {
        // Once any branch below marks jobLoadAds cancelled, later calls return here and do
        // nothing.
        if (!activity.isActive() || activity.jobLoadAds.cancelled) return
        activity.jobLoadAds.interval = 20L

        val pkgInter = activity.interstitialAdUtil

        fun finishFlow() {
            if (finishAfter) activity.finish() else activity.openMyVideo()
        }

        // The purchase check comes before any progress check, so purchased users never reach the
        // ad branches.
        if (BillingManager.isPurchased()) {
            activity.jobLoadAds.cancelJob()
            activity.jobLoadAds.cancelled = true
            finishFlow()
            return
        }

        // Below 99, an ad that is neither loaded nor failed makes no branch fire. For example, at
        // progress 50 with the ad still loading, the call returns and the next call tries again.
        if (progress < 99) {
            if (pkgInter?.isLoaded() == true && !activity.isLeftScreen) {
                // The loaded ad is handed off without cancelling jobLoadAds here.
                activity.onInterstitialClosed(activity.interstitialAdUtil)
            } else if (pkgInter?.isLoadFailed() == true) {
                activity.jobLoadAds.cancelJob()
                activity.jobLoadAds.cancelled = true

                // showCrossInter runs only when appCross is set, layoutCrossInter already has
                // children, and the user has not left the screen.
                if (activity.appCross != null && activity.binding.layoutCrossInter.childCount > 0 && !activity.isLeftScreen) {
                    activity.showCrossInter()
                } else {
                    finishFlow()
                }
            }
        } else {
            // At 99 or above, every case except a loaded ad with the user on screen ends the flow.
            // For example, at progress 99 with the ad still loading, the job is cancelled and the
            // activity finishes.
            if (pkgInter?.isLoaded() == true && !activity.isLeftScreen) {
                activity.onInterstitialClosed(activity.interstitialAdUtil)
            } else {
                activity.jobLoadAds.cancelJob()
                activity.jobLoadAds.cancelled = true
                finishFlow()
            }
        }
    }
}
