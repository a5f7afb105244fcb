package app.ui

import android.net.Uri
import android.view.View
import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import myvideo.handleCloseSelect

/**
 * Kind 4: after a delete on the my video screen, removes the row of uri, or with no uri every
 * selected row and leaves select mode; an emptied list shows the empty state.
 */
class UiRunnable(private val kind: Int, private val uri: Uri?, private val activity: MyVideoActivity) : Runnable {
    override fun run() {
        when (kind) {
            4 -> {
                if (uri != null) {
                    val index = activity.videoList.indexOfFirst { it.uri == uri }
                    if (index != -1) {
                        activity.videoList.removeAt(index)
                        activity.videoAdapter?.notifyItemRemoved(index)
                    }
                } else {
                    activity.videoList.removeAll { it.selected }
                    handleCloseSelect(activity)
                }
                if (activity.videoList.isEmpty()) {
                    activity.binding.layoutEmpty.visibility = View.VISIBLE
                }
            }
        }
    }
}
