/*
 * Sends the activity's video straight to one named app with an ACTION_SEND intent. It uses a
 * FileProvider URI on Android N and later and a file URI before that. Any exception shows the
 * share_fail toast, including a missing target app or a path outside the provider's roots.
 */
package share

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.share_temp.EvmeRexActivity
import java.io.File

object ShareHelper {
    fun shareToPackage(activity: EvmeRexActivity, packageName: String) {
        try {
            val videoFile: File = File(activity.videoPath)
            val videoURI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    activity,
                    "com.obrinex.videoeditor.videomaker.videotemplate.provider",
                    videoFile
                )
            } else {
                Uri.fromFile(videoFile.absoluteFile)
            }

            val share = Intent(Intent.ACTION_SEND)
            share.type = "video/*"
            // Fixing the package means no chooser is shown, and startActivity throws if that app
            // cannot handle the intent.
            share.setPackage(packageName)
            share.putExtra(Intent.EXTRA_STREAM, videoURI)
            activity.startActivity(share)
        } catch (e: Exception) {
            val string = activity.getString(R.string.share_fail)
            Toast.makeText(activity, string, Toast.LENGTH_LONG).show()
        }
    }
}
