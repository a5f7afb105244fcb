package app.editor.effect

import app.edit.util.hideDownloadDialog
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.fragment.effect.FragmentEffect
import downloader.error.DownloadError
import downloader.listener.DownloadListener
import effect.ItemEffect

/**
 * Moves the effect download's outcome onto the UI thread: on success the item points at its local
 * file and is handed to the callback before the download dialog closes.
 */
class DownloadCompleteHandler(
    private val effect: FragmentEffect,
    private val item: ItemEffect,
    private val pathDownloaded: String,
    private val callback: (ItemEffect) -> Unit
) : DownloadListener {

    override fun onDownloadComplete() {
        effect.editActivity.runOnUiThread {
            item.contentFile = null
            item.path = pathDownloaded
            effect.editActivity.binding.dialogDownload.setProgress(100, "100%")
            callback(item)
            effect.editActivity.hideDownloadDialog()
        }
    }

    override fun onError(error: DownloadError) {
        effect.editActivity.runOnUiThread {
            effect.toast(effect.editActivity.getString(R.string.download_fail))
            effect.editActivity.hideDownloadDialog()
        }
    }
}
