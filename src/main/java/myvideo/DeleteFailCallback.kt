package myvideo

import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Reports only failures. A successful result shows nothing here.
 */
class DeleteFailCallback(private val activity: MyVideoActivity) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            activity.toast(activity.getString(R.string.delete_fail))
        }
    }
}
