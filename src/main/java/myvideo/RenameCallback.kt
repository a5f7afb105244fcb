package myvideo

import com.obrinex.videotemplate.screen.my_video.MyVideoActivity

/**
 * Forwards the new name and then the new path to the caller's callback, in that order, and then
 * turns off the activity's loading state.
 */
class RenameCallback(private val callback: (String, String) -> Unit, private val name: String, private val activity: MyVideoActivity) : (String) -> Unit {
    override fun invoke(newPath: String) {
        callback.invoke(name, newPath)
        activity.fileUtilsLazy.setLoading(activity, false)
    }
}
