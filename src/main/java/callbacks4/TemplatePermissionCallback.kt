/*
 * Handles the template permission result: if granted, it opens the storage template screen at
 * once, or queues that navigation and shows an ad first when a splash ad is due. If refused, it
 * shows a toast asking for the permission.
 */
package callbacks4

import com.obrinex.videoeditor.videomaker.videotemplate.R

class TemplatePermissionCallback(val activity: MainActivity): (Boolean) -> Unit {

    override fun invoke(granted: Boolean) {
        if (granted) {
            if (!activity.shouldShowSplashAd()) {
                activity.openStorageTemplate()
            } else {
                activity.pendingNavigation = activity.navStorage
                activity.showAdBeforeNavigation()
            }
        } else {
            activity.toast(activity.getString(R.string.request_permission_template))
        }
    }
}
