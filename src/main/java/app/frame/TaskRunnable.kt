package app.frame

import app.binding.EditActivityBinding
import app.edit.util.hideDownloadDialog
import app.model.ItemFrame
import com.obrinex.videotemplate.screen.edit.fragment.frame.FragmentFrame

/**
 * The four untyped fields are read by additionalParam: 0 expects ItemFrame, path String,
 * FragmentFrame and an (ItemFrame) -> Unit callback; any other value does nothing. Mismatched
 * types throw ClassCastException.
 */
class TaskRunnable(val frmae: Any, val item: Any, val contentFile: Any, val downloadDialog: Any, val additionalParam: Int) : Runnable {


    override fun run() {
        when (additionalParam) {
            0 -> {
                val itemFrame = frmae as ItemFrame
                val _path = item as String
                val frame = contentFile as FragmentFrame
                val process = downloadDialog as (ItemFrame) -> Unit

                // The downloaded content is dropped and the item now points at its local path.
                itemFrame.contentFile = null
                itemFrame.path = _path

                (frame.editActivity.binding as EditActivityBinding).dialogDownload.setProgress(
                    100, "100%"
                )
                // The callback sees the updated item before the download dialog closes.
                process(itemFrame)
                frame.editActivity.hideDownloadDialog()
            }
        }
    }

}
