/*
 * Ignores its flag and marks the splash activity's initialization as completed.
 */
package app.splash

import com.obrinex.videotemplate.VideoTemplateApplication
import com.obrinex.videotemplate.screen.splash.SplashActivity

class SplashInitCallback(private val activity: SplashActivity) : (Boolean) -> Unit {

    override fun invoke(isAOAShowing: Boolean) {
        // The cast throws ClassCastException if the application is another type.
        activity.application as VideoTemplateApplication
        activity.initCompleted = true
    }
}
