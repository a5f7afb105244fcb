/*
 * A splash-screen progress callback with the same decisions as the other handler, but it tries
 * interGaMob before interstitialAdUtil. The cross-promo or navigation is used only after both
 * sources report a failed load. It returns early when the activity is inactive or the ad job is
 * cancelled, and purchased users navigate directly.
 */
package callbacks

import app.billing.BillingManager
import callbacks4.MainActivity

class InterGaMobFirstAdHandler(private val activity: MainActivity) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        if (!activity.isActive() || activity.jobLoadAds.cancelled) return
        // Sets the job's tick interval to 20 ms on each accepted call.
        activity.jobLoadAds.interval = 20L

        // Ensures an instance exists before isPurchased is queried.
        if (BillingManager.instance == null)
            BillingManager.instance = BillingManager()

        if (BillingManager.isPurchased()) {
            activity.navigateAfterAd()
        } else if (progress < 99) {
            if (activity.interGaMob?.isLoaded() == true) {
                MainActivity.onSplashAdDismissed(activity, activity.interGaMob)
            } else if (activity.interGaMob?.isLoadFailed() == true) {
                // interstitialAdUtil is checked only after interGaMob has failed; while it is
                // still loading, the call waits for a later tick.
                if (activity.interstitialAdUtil?.isLoaded() == true) {
                    MainActivity.onSplashAdDismissed(activity, activity.interstitialAdUtil)
                } else if (activity.interstitialAdUtil?.isLoadFailed() == true) {
                    // With both sources failed, the cross-promo is shown when available and the
                    // user has not left the screen. Otherwise the screen navigates only after
                    // progress passes 50; for example, 51 navigates and 50 waits.
                    if (activity.appCrossInter != null && activity.binding.layoutCrossInter.childCount > 0 && !activity.isLeftScreen) {
                        activity.showCrossInter()
                    } else if (progress > 50) {
                        activity.navigateAfterAd()
                    }
                }
            }
        } else {
            if (activity.interGaMob?.isLoaded() == true) {
                MainActivity.onSplashAdDismissed(activity, activity.interGaMob)
            } else if (activity.interstitialAdUtil?.isLoaded() == true) {
                MainActivity.onSplashAdDismissed(activity, activity.interstitialAdUtil)
            } else {
                activity.navigateAfterAd()
            }
        }
    }

}
