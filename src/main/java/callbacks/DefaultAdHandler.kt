/*
 * A progress callback that decides when the splash screen leaves or shows an interstitial. It
 * returns early when the activity is inactive or the ad job is cancelled, and it navigates
 * straight away for purchased users.
 */
package callbacks

import app.billing.BillingManager
import callbacks4.MainActivity

class DefaultAdHandler(private val activity: MainActivity) : (Int) -> Unit {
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
                if (activity.appCrossInter != null && activity.binding.layoutCrossInter.childCount > 0 && !activity.isLeftScreen) {
                    activity.showCrossInter()
                } else if (progress > 50) {
                    activity.navigateAfterAd()
                }
            }
        } else {
            if (activity.interstitialAdUtil?.isLoaded() == true) {
                MainActivity.onSplashAdDismissed(activity, activity.interstitialAdUtil)
            } else {
                activity.navigateAfterAd()
            }
        }
    }
}
