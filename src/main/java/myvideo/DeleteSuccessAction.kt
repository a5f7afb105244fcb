/*
 * After a delete, posts UiRunnable kind 4 with the deleted uri to the UI thread, or with null when
 * several selected videos were deleted, and then shows the delete-success toast.
 */
package myvideo

import android.net.Uri
import app.ui.UiRunnable
import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R

class DeleteSuccessAction(private val uri: Uri?, private val activity: MyVideoActivity) : () -> Unit {
    override fun invoke() {
        if (uri != null) {
            activity.runOnUiThread(UiRunnable(4, uri, activity))
        } else {
            activity.runOnUiThread(UiRunnable(4, null, activity))
        }
        activity.toast(activity.getString(R.string.delete_success))
    }
}
