/*
 * Forwards a premium-check boolean to the UI thread in a SplashPurchaseRunnable, built with the
 * activity and the constant 1.
 */
package app.splash

import com.obrinex.videotemplate.screen.splash.SplashActivity

class SplashUiCallback(private val activity: SplashActivity) : Function1<Boolean, Unit> {
    override fun invoke(flag: Boolean) {
        activity.runOnUiThread(SplashPurchaseRunnable(flag, activity, 1))
    }
}
