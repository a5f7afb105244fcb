package myvideo

import android.net.Uri
import android.os.Build
import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import myvideo.viewmodel.MyVideoViewModel

/**
 * Collects the uris to delete and starts the deletion. It uses the single given uri, or, when that
 * uri is null, the uri of every selected video that has one. On API 30 and up it launches a delete
 * request that toasts on failure. Below that it deletes through the view model and then runs
 * DeleteSuccessAction.
 */
class DeleteVideosAction(private val uri: Uri?, private val activity: MyVideoActivity) : () -> Unit {
    override fun invoke() {
        // Set before either path starts, including to null for a delete of the selected videos.
        activity.pendingUri = uri
        val deleteUriList: ArrayList<Uri> = ArrayList()
        if (uri != null) {
            deleteUriList.add(uri)
        } else {
            for (item in activity.videoList) {
                if (item.selected) {
                    item.uri?.let { deleteUriList.add(it) }
                }
            }
        }
        // On API 30 and up, success is not reported here; only the failure callback is passed.
        if (Build.VERSION.SDK_INT >= 30) {
            MyVideoViewModel.launchDeleteRequest(
                activity,
                deleteUriList,
                DeleteFailCallback(activity)
            )
        } else {
            activity.viewModel.deleteVideos(
                deleteUriList,
                activity,
                DeleteSuccessAction(uri, activity)
            )
        }
    }
}
