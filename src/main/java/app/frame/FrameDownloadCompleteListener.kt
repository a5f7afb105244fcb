package app.frame

import app.edit.util.hideDownloadDialog
import app.model.ItemFrame
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.fragment.frame.FragmentFrame
import downloader.error.DownloadError
import downloader.listener.DownloadListener

/**
 * Moves the frame download's outcome onto the UI thread: on success TaskRunnable points the item
 * at its local file and hands it to the callback.
 */
class FrameDownloadCompleteListener(
    private val frame: FragmentFrame,
    private val item: ItemFrame,
    private val pathDownloaded: String,
    private val callback: (ItemFrame) -> Unit
) : DownloadListener {

    override fun onDownloadComplete() {
        frame.editActivity.runOnUiThread(TaskRunnable(item, pathDownloaded, frame, callback, 0))
    }

    override fun onError(error: DownloadError) {
        frame.editActivity.runOnUiThread {
            frame.toast(frame.editActivity.getString(R.string.download_fail))
            frame.editActivity.hideDownloadDialog()
        }
    }
}
