/*
 * Passes the flag to ActionRunner on the activity's UI thread, whatever thread calls it.
 */
package app.splash

import callbacks.ActionRunner
import com.obrinex.videotemplate.screen.splash.SplashActivity

class SplashShowAdCallback(private val activity: SplashActivity) : (Boolean) -> Unit {

    override fun invoke(flag: Boolean) {
        activity.runOnUiThread(ActionRunner(activity, flag))
    }
}
