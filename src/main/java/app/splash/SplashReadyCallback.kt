/*
 * Forwards a premium-check result to the UI thread as a UiUpdateRunnable built from the activity
 * and that boolean.
 */
package app.splash

import com.obrinex.videotemplate.screen.splash.SplashActivity
import myvideo.UiUpdateRunnable

class SplashReadyCallback(private val activity: SplashActivity) : Function1<Boolean, Unit> {
    override fun invoke(state: Boolean) {
        activity.runOnUiThread(UiUpdateRunnable(activity, state))
    }
}
