/*
 * Handles the result of a permission request on the my-video screen. When the permission is
 * granted, it builds a LibraryActivity Intent, passes it through LibraryLaunchInitializer and
 * starts it. When it is refused, it shows a toast asking for the permission.
 */
package com.obrinex.videotemplate.screen.my_video

import android.content.Intent
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.library.LibraryActivity

internal class PermissionResultHandler(private val activity: MyVideoActivity) :
    (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            val libIntent = Intent(activity, LibraryActivity::class.java)
            // The initializer runs before startActivity, so anything it puts on the Intent is part
            // of the launch.
            LibraryLaunchInitializer.invoke(libIntent)
            activity.startActivity(libIntent, null)
        } else {
            activity.toast(activity.getString(R.string.request_permission_create_video))
        }
    }
}
