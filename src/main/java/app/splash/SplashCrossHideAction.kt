/*
 * Close handler for the cross interstitial: hides its container, then moves the splash activity on
 * to the main screen.
 */
package app.splash

import android.view.View
import app.binding.ActivitySplashBinding
import com.obrinex.videotemplate.screen.splash.SplashActivity

class SplashCrossHideAction(private val activity: SplashActivity) : () -> Unit {

    override fun invoke() {
        val binding = activity.binding as ActivitySplashBinding
        binding.layoutCrossInter.visibility = View.GONE
        activity.navigateToMain()
    }
}
