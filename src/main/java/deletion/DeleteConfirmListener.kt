package deletion

import android.net.Uri
import android.os.Build
import com.obrinex.videotemplate.screen.preview_video.PreviewVideoActivity
import myvideo.viewmodel.MyVideoViewModel

/**
 * The preview's confirmed delete of its video. API 30+ asks the system, whose answer reaches
 * onDelete; onFail hears only a request that could not be made. Older versions delete at once.
 */
class DeleteConfirmListener(
    private val uri: Uri,
    private val activity: PreviewVideoActivity,
    private val onFail: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (Build.VERSION.SDK_INT >= 30) {
            MyVideoViewModel.launchDeleteRequest(activity, arrayListOf(uri), onFail)
        } else {
            activity.crossAdsViewModel.deleteVideos(arrayListOf(uri), activity) {
                activity.onDelete?.invoke(true)
            }
        }
    }
}
