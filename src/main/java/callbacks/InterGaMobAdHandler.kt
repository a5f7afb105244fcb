/*
 * A progress callback for the splash screen that tries two interstitial sources in turn,
 * interstitialAdUtil first and then interGaMob. It falls back to the cross-promo or to navigation
 * only after both have failed. It returns early when the activity is inactive or the ad job is
 * cancelled, and purchased users navigate directly.
 */
package callbacks

import app.billing.BillingManager
import callbacks4.MainActivity

class InterGaMobAdHandler(private val activity: MainActivity) : (Int) -> Unit {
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
            if (activity.interstitialAdUtil?.isLoaded() == true) {
                MainActivity.onSplashAdDismissed(activity, activity.interstitialAdUtil)
            } else if (activity.interstitialAdUtil?.isLoadFailed() == true) {
                // The second source is consulted only after the first has failed. If it is still
                // loading, nothing happens until the next tick; for example, at progress 30 with
                // interstitialAdUtil failed and interGaMob loading, the call does nothing.
                if (activity.interGaMob?.isLoaded() == true) {
                    MainActivity.onSplashAdDismissed(activity, activity.interGaMob)
                } else if (activity.interGaMob?.isLoadFailed() == true) {
                    // With both sources failed, the cross-promo is shown if its layout has
                    // children and the user is still on the screen. Otherwise the screen navigates
                    // once progress is above 50.
                    if (activity.appCrossInter != null && activity.binding.layoutCrossInter.childCount > 0 && !activity.isLeftScreen) {
                        activity.showCrossInter()
                    } else if (progress > 50) {
                        activity.navigateAfterAd()
                    }
                }
            }
        } else {
            if (activity.interstitialAdUtil?.isLoaded() == true) {
                MainActivity.onSplashAdDismissed(activity, activity.interstitialAdUtil)
            } else if (activity.interGaMob?.isLoaded() == true) {
                MainActivity.onSplashAdDismissed(activity, activity.interGaMob)
            } else {
                activity.navigateAfterAd()
            }
        }
    }

}
