/*
 * Callback for a loaded cross interstitial: when both arguments are non-null, it stores the app on
 * the activity and routes closing to SplashCrossHideAction. It also makes the ad view the
 * container's only child.
 */
package app.splash

import app.binding.ActivitySplashBinding
import com.obrinex.videotemplate.api_cross.model.apps.AppModel
import com.obrinex.videotemplate.api_cross.view_cross.ViewCrossInterstitialApi
import com.obrinex.videotemplate.screen.splash.SplashActivity

internal class SplashCrossAdLoaded(private val activity: SplashActivity) : (ViewCrossInterstitialApi?, AppModel?) -> Unit {

    override fun invoke(viewCrossInterstitialApi: ViewCrossInterstitialApi?, appCross: AppModel?) {
        if (viewCrossInterstitialApi == null || appCross == null) return
        activity.appCross = appCross
        viewCrossInterstitialApi.setOnCloseAds(SplashCrossHideAction(activity))
        (activity.binding as ActivitySplashBinding).layoutCrossInter.apply {
            // Clearing first keeps repeated loads from stacking views.
            removeAllViews()
            addView(viewCrossInterstitialApi)
        }
    }
}
