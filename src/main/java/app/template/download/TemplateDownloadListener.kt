package app.template.download

import app.edit.util.hideDownloadDialog
import com.obrinex.videotemplate.screen.edit.fragment.template.FragmentTemplate
import com.obrinex.videotemplate.screen.edit.fragment.template.model.ItemTemplateEdit
import downloader.error.DownloadError
import downloader.listener.DownloadListener

/**
 * Unzips a finished download on a worker thread and moves the error onto the UI thread; the
 * callback receives the item, on the UI thread, only after a successful unzip.
 */
class TemplateDownloadListener(
    private val template: FragmentTemplate,
    private val startTime: Long,
    private val item: ItemTemplateEdit,
    private val pathDownloaded: String,
    private val callback: (ItemTemplateEdit) -> Unit
) : DownloadListener {

    override fun onDownloadComplete() {
        // The unzip runs off the UI thread; UnzipTemplateTask hands its outcome back to it.
        Thread(
            UnzipTemplateTask(
                template = template,
                startTime = startTime,
                item = item,
                pathDownloaded = pathDownloaded,
                onComplete = callback
            )
        ).start()
    }

    /**
     * The callback is never invoked here; only the toast and dialog close happen.
     */
    override fun onError(error: DownloadError) {
        template.editActivity.runOnUiThread {
            template.apply {
                toast(editActivity.getString(com.obrinex.videoeditor.videomaker.videotemplate.R.string.download_fail))
                editActivity.hideDownloadDialog()
            }
        }
    }
}
