/*
 * Opens the system share chooser for the rendered video, or shows a failure toast when no render
 * path is set, and in both cases clears the ad loading state on the main thread.
 */
package app.share2

import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.widget.Toast
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.obrinex.videotemplate.screen.share.ShareActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun ShareActivity.shareLambda() {
    if (videoRenderPath.isNotEmpty()) {
        val myVideo = File(videoRenderPath)
        // Below Android N a plain file URI is used; from N onward the FileProvider content URI is
        // needed to expose the file.
        val videoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                this,
                "com.obrinex.videoeditor.videomaker.videotemplate.provider",
                myVideo
            )
        } else {
            Uri.fromFile(myVideo.absoluteFile)
        }
        val intent = ShareCompat.IntentBuilder(this)
        intent.addStream(videoUri)
        intent.setType("video/*")
        intent.setChooserTitle("Share to")
        intent.startChooser()
        // Blocks the calling thread for 1200 ms after the chooser opens, and only then clears the
        // loading state.
        SystemClock.sleep(1200)
        CoroutineScope(Dispatchers.Main).launch {
            adsHelper.value.setLoading(this@shareLambda, false)
        }
    } else {
        // The failure path waits the same 1200 ms before clearing the loading state and showing
        // the toast.
        SystemClock.sleep(1200)
        CoroutineScope(Dispatchers.Main).launch {
            adsHelper.value.setLoading(this@shareLambda, false)
            Toast.makeText(
                this@shareLambda,
                "Share Failed",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
