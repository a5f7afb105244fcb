package myvideo

import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Turns a rename status into a toast. "STATUS_EXISTS" and "STATUS_FAIL" each get their own
 * message. Any other string counts as success. Only the two failure statuses turn off loading
 * here; RenameCallback turns it off after a rename.
 */
class RenameResultCallback(private val activity: MyVideoActivity) : (String) -> Unit {
    override fun invoke(status: String) {
        when (status) {
            "STATUS_EXISTS" -> {
                activity.toast(activity.getString(R.string.file_exit))
                activity.fileUtilsLazy.setLoading(activity, false)
            }
            "STATUS_FAIL" -> {
                activity.toast(activity.getString(R.string.rename_fail))
                activity.fileUtilsLazy.setLoading(activity, false)
            }
            else -> {
                activity.toast(activity.getString(R.string.rename_successed))
            }
        }
    }
}
