/*
 * Decides on each splash progress tick whether to wait, show an interstitial or go to the main
 * screen, trying interGaMob before interstitialAdUtil. It acts only while the activity is active
 * and jobLoadAds is not cancelled, and sets that job's interval to 80 on each such tick. Purchased
 * users skip ads and leave from progress 50 on. For others, 99 or more forces a choice at once.
 * Lower values show prLoading above 64 and step through the ad sources in order, reaching the
 * app-cross ad and a premium check through SplashUiCallback only after both sources report a
 * failed load.
 */
package app.splash

import android.view.View
import app.billing.BillingManager
import app.binding.ActivitySplashBinding
import com.obrinex.videotemplate.screen.splash.SplashActivity

class SplashGaMobProgressCallback(private val activity: SplashActivity) : Function1<Int, Unit> {
    override fun invoke(progress: Int) {
        // Ticks that arrive after the activity stops being active or after the job is cancelled do
        // nothing here.
        if (activity.isActive() && !activity.jobLoadAds.cancelled) {
            activity.jobLoadAds.interval = 80L
            if (BillingManager.instance == null) {
                BillingManager.instance = BillingManager()
            }
            val billingClient = BillingManager.instance!!

            if (BillingManager.isPurchased()) {
                // Example: a purchased user at progress 30 stays on the splash screen, and at 50
                // navigateToMain runs.
                if (progress >= 50) {
                    activity.navigateToMain()
                }
            } else {
                if (progress >= 99) {
                    // At 99 or more nothing waits any longer: the first loaded source is shown,
                    // and if neither can be shown, navigation happens.
                    when {
                        activity.interGaMob?.isLoaded() == true && !activity.isLeftScreen && activity.adsLoaded -> {
                            SplashActivity.showCrossInterstitial(activity, activity.interGaMob)
                        }
                        activity.interstitialAdUtil?.isLoaded() == true && !activity.isLeftScreen && activity.adsLoaded -> {
                            SplashActivity.showCrossInterstitial(activity, activity.interstitialAdUtil)
                        }
                        else -> {
                            activity.navigateToMain()
                        }
                    }
                } else {
                    // Example: progress 65 reveals prLoading, and 64 leaves it as it is.
                    if (progress > 64) {
                        (activity.binding as ActivitySplashBinding).prLoading.visibility = View.VISIBLE
                    }
                    when {
                        activity.interGaMob?.isLoaded() == true && !activity.isLeftScreen && activity.adsLoaded -> {
                            SplashActivity.showCrossInterstitial(activity, activity.interGaMob)
                        }
                        // Moves to interstitialAdUtil only once interGaMob failed to load. Otherwise this
                        // call waits for the next update.
                        activity.interGaMob?.isLoadFailed() == true -> {
                            when {
                                activity.interstitialAdUtil?.isLoaded() == true && !activity.isLeftScreen && activity.adsLoaded -> {
                                    SplashActivity.showCrossInterstitial(activity, activity.interstitialAdUtil)
                                }
                                activity.interstitialAdUtil?.isLoadFailed() == true -> {
                                    when {
                                        // Needs the app-cross object, at least one child view in
                                        // adContainer, the user still on screen and adsLoaded.
                                        activity.appCross != null
                                                && (activity.binding as ActivitySplashBinding).adContainer.childCount > 0
                                                && !activity.isLeftScreen
                                                && activity.adsLoaded -> {
                                            if (BillingManager.instance == null) {
                                                BillingManager.instance = BillingManager()
                                            }
                                            BillingManager.instance!!.checkPremium(SplashUiCallback(activity))
                                        }
                                        // Without a usable app-cross ad, navigation waits until
                                        // progress passes 50; at 50 or less the tick ends with no
                                        // action.
                                        progress > 50 -> {
                                            activity.navigateToMain()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
