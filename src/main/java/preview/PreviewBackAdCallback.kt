/*
 * Decides, on each tick of the preview's ad-loading job after a back press, what ends the screen:
 * an interGaMob interstitial, the interstitialAdUtil one, the cross interstitial, or a plain
 * finish. Below progress 99 it acts only on a definite answer (loaded or failed) and otherwise
 * waits for the next tick. From 99 on it stops waiting, shows whichever interstitial is loaded,
 * and finishes if none is.
 */
package preview

import app.billing.BillingManager
import com.obrinex.videotemplate.screen.preview_video.PreviewVideoActivity
import com.obrinex.videotemplate.screen.preview_video.PreviewVideoActivity.Companion.onInterstitialClosed

/**
 * Back with ads option "2": the ticks of InterstitialGaMobFirstHandler for this screen. interGaMob
 * comes first and interstitialAdUtil is the fallback; the cross interstitial needs both to have
 * failed. Without an ad the screen finishes.
 */
class PreviewBackAdCallback(val activity: PreviewVideoActivity) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        // A tick that arrives after the screen went inactive or after the flow was ended must not
        // show an ad or finish a second time.
        if (!activity.isActive() || activity.jobLoadAds.cancelled) return
        activity.jobLoadAds.interval = 20L
        val gaMob = activity.interGaMob
        val inter = activity.interstitialAdUtil

        // Marking the job cancelled as well as cancelling it makes any tick that is already queued
        // return at the guard above.
        fun finishFlow() {
            activity.jobLoadAds.cancelJob()
            activity.jobLoadAds.cancelled = true
            activity.finish()
        }

        if (BillingManager.isPurchased()) {
            finishFlow()
        } else if (progress < 99) {
            if (gaMob?.isLoaded() == true && !activity.isLeftScreen) {
                activity.onInterstitialClosed(gaMob)
            } else if (gaMob?.isLoadFailed() == true) {
                if (inter?.isLoaded() == true && !activity.isLeftScreen) {
                    activity.onInterstitialClosed(inter)
                } else if (inter?.isLoadFailed() == true) {
                    if (activity.appCross != null && activity.binding.layoutCrossInter.childCount > 0 && !activity.isLeftScreen) {
                        activity.jobLoadAds.cancelJob()
                        activity.showCrossInter()
                    } else {
                        finishFlow()
                    }
                }
            }
        } else if (gaMob?.isLoaded() == true && !activity.isLeftScreen) {
            // From 99 on, nothing is waited for and the cross interstitial is not tried.
            activity.onInterstitialClosed(gaMob)
        } else if (inter?.isLoaded() == true && !activity.isLeftScreen) {
            activity.onInterstitialClosed(inter)
        } else {
            finishFlow()
        }
    }
}
