/*
 * Handles the gallery permission result: if granted, it opens the video screen at once, or, when a
 * splash ad is due, sets the pending navigation and shows the ad. If refused, it shows a toast.
 */
package callbacks4

import com.obrinex.videoeditor.videomaker.videotemplate.R

class GalleryPermissionCallback(val activity: MainActivity): (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            if (!activity.shouldShowSplashAd()) {
                activity.openMyVideo()
            } else {
                activity.pendingNavigation = activity.navMyVideo
                activity.showAdBeforeNavigation()
            }
        } else {
            activity.toast(activity.getString(R.string.request_permission_my_video))
        }
    }
}
