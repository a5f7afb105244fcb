/*
 * Shares the activity's video through the system chooser and then turns off the ads loading
 * indicator. Both paths block the calling thread for 1200 ms before launching on the main thread
 * to hide the indicator. A null or empty videoPath shows a failure toast instead.
 */
package share

import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.widget.Toast
import androidx.core.content.FileProvider
import com.obrinex.videotemplate.screen.share_temp.EvmeRexActivity
import androidx.core.app.ShareCompat
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun EvmeRexActivity.share() {

    if (videoPath.isNullOrEmpty()) {
        SystemClock.sleep(1200)
        CoroutineScope(Dispatchers.Main).launch {
            adsHelper.setLoading(this@share, false)
            Toast.makeText(
                this@share,
                "Share Failed",
                Toast.LENGTH_SHORT
            ).show()
        }
        return
    }

    val videoFile = File(videoPath)
    val videoURI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(
            this,
            "com.obrinex.videoeditor.videomaker.videotemplate.provider",
            videoFile
        )
    } else {
        Uri.fromFile(videoFile.absoluteFile)
    }

    val intentShare = ShareCompat.IntentBuilder(this)

    intentShare.addStream(videoURI)
    // The MIME type is set on the built intent after the stream is added.
    intentShare.intent.type = "video/*"
    intentShare.setChooserTitle("Share to")
    intentShare.startChooser()
    SystemClock.sleep(1200)
    CoroutineScope(Dispatchers.Main).launch {
        adsHelper.setLoading(this@share, false)
    }
}
