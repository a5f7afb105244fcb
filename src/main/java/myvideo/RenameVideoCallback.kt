package myvideo

import android.content.ContentValues
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.IntentSenderRequest
import app.billing.FileSuccessAction
import app.billing.OpenVideoAction
import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import com.obrinex.videotemplate.screen.my_video.model.ItemMyVideo
import com.obrinex.videoeditor.videomaker.videotemplate.R
import java.io.File

/**
 * Handles the name typed in the rename dialog. It does nothing when the video has no path. The
 * same name only closes the dialog and shows the file-exists toast. Otherwise it turns on loading
 * and builds the new file in the same folder. It reports STATUS_EXISTS if that file already
 * exists. It then renames through MediaStore on API 30 and up, or with File.renameTo below that. A
 * media scan with a follow-up action then passes the result on to RenameCallback and
 * RenameResultCallback.
 */
class RenameVideoCallback(
    private val activity: MyVideoActivity,
    private val video: ItemMyVideo,
    private val callback: (String, String) -> Unit
) : (String) -> Unit {
    override fun invoke(newName: String) {
        val videoPath = video.path
        if (videoPath != null) {
            // Matching the current name closes the dialog without turning on loading or touching
            // the file.
            if (video.name == newName) {
                activity.renameDialog?.dismiss()
                activity.toast(activity.getString(R.string.file_exit))
            } else {
                activity.fileUtilsLazy.setLoading(activity, true)
                activity.renameName = newName
                val fileUtils = activity.fileUtils
                val file = File(videoPath)
                val videoUri = video.uri
                val statusCallback = RenameResultCallback(activity)
                val callback = RenameCallback(this.callback, newName, activity)
                val path = file.path
                val fileName = fileUtils.getFileNameWithoutExtension(path).toString()
                // Only the first match of the base name is replaced, as a literal. For example,
                // /dir/clip.mp4 with base "clip" and new name "trip" becomes /dir/trip.mp4, and
                // the extension is kept.
                val fileName2 = File(file.parent, file.name.replaceFirst(fileName, newName)).path
                val newFile = File(fileName2)
                // The check runs before either rename path, so an existing target is never
                // overwritten.
                if (newFile.exists()) {
                    statusCallback.invoke("STATUS_EXISTS")
                } else {
                    if (Build.VERSION.SDK_INT >= 30) {
                        // This branch needs a content uri and reports a failure without one.
                        if (videoUri != null) {
                            try {
                                val values = ContentValues()
                                // On this path the display name always ends in .mp4, whatever the
                                // file's own extension is.
                                values.put("_display_name", newName + ".mp4")
                                activity.contentResolver.update(videoUri, values, null, null)
                                val path3 = newFile.path
                                val successAction = FileSuccessAction(callback, newFile, statusCallback)
                                fileUtils.scanMediaFile(path3, activity, successAction)
                            } catch (securityException: Exception) {
                                val writeRequest = MediaStore.createWriteRequest(
                                    activity.contentResolver,
                                    arrayListOf(videoUri)
                                )
                                val intentSender = writeRequest.intentSender
                                activity.launcherRename.launch(
                                    IntentSenderRequest.Builder(intentSender).build()
                                )
                            }
                        } else {
                            statusCallback.invoke("STATUS_FAIL")
                        }
                    } else if (file.renameTo(newFile)) {
                        val path4 = file.path
                        val openVideoAction = OpenVideoAction(fileUtils, newFile, activity, callback, statusCallback)
                        fileUtils.scanMediaFile(path4, activity, openVideoAction)
                    } else {
                        statusCallback.invoke("STATUS_FAIL")
                    }
                }
            }
        }
    }
}
