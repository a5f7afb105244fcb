/*
 * Handles the storage permission result: if granted, it opens the library directly, or, when a
 * splash ad is due, queues the library navigation and shows the ad; a refusal does nothing.
 */
package callbacks4

class StoragePermissionCallback(val activity: MainActivity): (Boolean) -> Unit {

    override fun invoke(granted: Boolean) {
        if (granted) {
            if (!activity.shouldShowSplashAd()) {
                activity.openLibrary()
            } else {
                activity.pendingNavigation = activity.navLibrary
                activity.showAdBeforeNavigation()
            }
        }
    }
}
