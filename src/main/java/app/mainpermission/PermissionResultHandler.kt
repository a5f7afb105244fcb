/*
 * When permission is granted, it opens the screen that matches pendingRequest. A denial or an
 * unmatched request does nothing.
 */
package app.mainpermission

import callbacks4.MainActivity

class PermissionResultHandler(private val mainActivity: MainActivity) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            when (mainActivity.pendingRequest) {
                "CREATE_TEMPLATE" -> mainActivity.openStorageTemplate()
                "CREATE_MY_VIDEO" -> mainActivity.openMyVideo()
                "CREATE_VIDEO" -> mainActivity.openLibrary()
            }
        }
    }
}
