/*
 * Saves the purchase state under PREFS_PURCHASED. It then shows the cross interstitial if nothing
 * was bought, or goes straight to main otherwise.
 */
package app.splash

import base.sharedPreferences
import com.obrinex.videotemplate.screen.splash.SplashActivity

internal class SplashPurchaseRunnable(private val purchased: Boolean, private val activity: SplashActivity, private val index: Int) : Runnable {

    override fun run() {
        // Both branches do the same thing, so index does not change the outcome.
        when (index) {
            0 -> {
                // sharedPreferences must be set before run, or the !! throws; apply() writes to
                // disk asynchronously.
                sharedPreferences!!.edit().putBoolean("PREFS_PURCHASED", purchased).apply()
                if (!purchased) SplashActivity.showCrossInterstitialAd(activity) else activity.navigateToMain()
            }
            else -> {
                sharedPreferences!!.edit().putBoolean("PREFS_PURCHASED", purchased).apply()
                if (!purchased) SplashActivity.showCrossInterstitialAd(activity) else activity.navigateToMain()
            }
        }
    }
}
