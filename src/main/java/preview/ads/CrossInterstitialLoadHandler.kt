/*
 * Load callback for the cross interstitial: when both the view and the app model arrive, it
 * records the app, wires the close handler and puts the view in the container. If either is null,
 * nothing changes.
 */
package preview.ads

import com.obrinex.videotemplate.api_cross.model.apps.AppModel
import com.obrinex.videotemplate.api_cross.view_cross.ViewCrossInterstitialApi
import com.obrinex.videotemplate.screen.preview_temp.PreviewTemplateActivity

class CrossInterstitialLoadHandler(private val activity: PreviewTemplateActivity)
    : Function2<ViewCrossInterstitialApi?, AppModel?, Unit> {
    override fun invoke(viewCross: ViewCrossInterstitialApi?, appCross: AppModel?) {
        if (viewCross != null && appCross != null) {
            activity.appCrossInter = appCross
            viewCross.setOnCloseAds(CrossInterstitialCloseHandler(activity))
            // Clearing first leaves exactly one cross view in the container.
            activity.binding.layoutCrossInter.removeAllViews()
            activity.binding.layoutCrossInter.addView(viewCross)
        }
    }
}
