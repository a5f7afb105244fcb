/*
 * Decides on each splash progress tick what to do, using interstitialAdUtil as its only
 * interstitial source. It runs only while the activity is active and jobLoadAds is not cancelled,
 * and sets the job interval to 80 on each such tick. Purchased users go to the main screen once
 * progress reaches 50. For others, 99 or more shows the loaded interstitial or navigates. Below
 * that, a failed interstitial load leads to the app-cross ad through a premium check, or to
 * navigation once progress passes 50.
 */
package app.splash

import android.view.View
import app.billing.BillingManager
import app.binding.ActivitySplashBinding
import com.obrinex.videotemplate.screen.splash.SplashActivity

class SplashProgressCallback(private val activity: SplashActivity) : Function1<Int, Unit> {
    override fun invoke(progress: Int) {
        if (activity.isActive() && !activity.jobLoadAds.cancelled) {
            activity.jobLoadAds.interval = 80L
            if (BillingManager.instance == null) {
                BillingManager.instance = BillingManager()
            }
            val billingClient = BillingManager.instance!!
            if (BillingManager.isPurchased()) {
                // Purchased users never see ads; they only wait until progress reaches 50.
                if (progress < 50) return
                activity.navigateToMain()
            } else if (progress >= 99) {
                // Showing needs a loaded ad, the user still on screen and adsLoaded; failing any
                // of these at 99 or more navigates at once.
                if (activity.interstitialAdUtil?.isLoaded() == true
                    && !activity.isLeftScreen
                    && activity.adsLoaded
                ) {
                    SplashActivity.showCrossInterstitial(
                        activity,
                        activity.interstitialAdUtil
                    )
                } else {
                    activity.navigateToMain()
                }
            } else {
                if (progress > 64) {
                    (activity.binding as ActivitySplashBinding).prLoading.visibility = View.VISIBLE
                }
                // While the ad is still loading and not yet failed, neither branch matches, so the
                // tick ends and the next one checks again.
                if (activity.interstitialAdUtil?.isLoaded() == true
                    && !activity.isLeftScreen
                    && activity.adsLoaded
                ) {
                    SplashActivity.showCrossInterstitial(
                        activity,
                        activity.interstitialAdUtil
                    )
                } else if (activity.interstitialAdUtil?.isLoadFailed() == true) {
                    // The premium check result reaches the UI thread through SplashShowAdCallback.
                    if (activity.appCross != null && (
                            activity.binding as ActivitySplashBinding).adContainer.childCount > 0
                        && !activity.isLeftScreen
                        && activity.adsLoaded
                    ) {
                        if (BillingManager.instance == null) {
                            BillingManager.instance = BillingManager()
                        }
                        BillingManager.instance!!.checkPremium(SplashShowAdCallback(activity))
                    } else if (progress > 50) {
                        // Example: a failed ad and no app-cross view at progress 50 waits; at 51
                        // it navigates.
                        activity.navigateToMain()
                    }
                }
            }
        }
    }
}
