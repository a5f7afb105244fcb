/*
 * Handles a banner load result. If both the view and the model are present, it records the model,
 * logs tracking unless the user has left the screen, and shows the view in viewAds in place of
 * viewCross. If either one is null, it falls back to showBannerCross.
 */
package com.obrinex.videotemplate.screen.edit

import android.view.View
import com.obrinex.videotemplate.api_cross.model.apps.AppModel
import com.obrinex.videotemplate.api_cross.view_cross.ViewCrossBannerApi

class BannerAdCallback(private val activity: EditActivity) :
    (ViewCrossBannerApi?, AppModel?) -> Unit {

    override fun invoke(view: ViewCrossBannerApi?, model: AppModel?) {
        if (view != null && model != null) {
            activity.isPostTrackingShow = false
            activity.appCross = model

            if (!activity.isLeftScreen) {
                activity.postTracking(
                    "videomaker_banner_iVE6EMQ8v",
                    model,
                    activity.binding.viewCross.namePlaceCross
                )
            }

            activity.binding.viewAds.setVisibility(View.VISIBLE)
            activity.binding.viewCross.setVisibility(View.GONE)
            activity.isBannerOrNativeFailLoad = true
            // The container is cleared first so that it holds only this banner, even if the
            // callback fires more than once.
            activity.binding.viewAds.removeAllViews()
            activity.binding.viewAds.addView(view)
        } else {
            activity.showBannerCross()
        }
    }
}
