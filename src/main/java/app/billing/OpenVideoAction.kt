/*
 * Deferred action that asks VideoFileUtils.scanMediaFile to scan the new file, handing it a
 * FileCompleteAction. Whenever scanMediaFile invokes that action, the path and STATUS_SUCCESS
 * reach the two callbacks.
 */
package app.billing

import base.BaseActivity
import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import java.io.File
import myvideo.RenameCallback
import myvideo.RenameResultCallback

class OpenVideoAction(
    private val videoFileUtils: VideoFileUtils,
    private val newFile: File,
    activity: MyVideoActivity,
    private val onSuccess: RenameCallback,
    private val progressCallback: RenameResultCallback
) :
    () -> Unit {
    /**
     * The activity is kept only as a BaseActivity, the type scanMediaFile takes.
     */
    private val context: BaseActivity<*> = activity

    override fun invoke() {
        val successCallback: () -> Unit = FileCompleteAction(onSuccess,newFile, progressCallback)
        videoFileUtils.scanMediaFile(newFile.path, context, successCallback)
    }
}
