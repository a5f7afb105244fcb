package app.frame

import app.binding.EditActivityBinding
import app.edit.util.hideDownloadDialog
import app.model.ItemFrame
import com.obrinex.videotemplate.screen.edit.fragment.frame.FragmentFrame
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSourceEventListener

/**
 * The four untyped fields are read by additionalParam: 0 expects ItemFrame, path String,
 * FragmentFrame and an (ItemFrame) -> Unit callback. Any other value expects ExoPlayer dispatcher
 * arguments. Mismatched types throw ClassCastException.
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
                itemFrame._path = _path

                (frame.editActivity.binding as EditActivityBinding).progressDownload.setProgress(
                    100, "100%"
                )
                // The callback sees the updated item before the download dialog closes.
                process(itemFrame)
                hideDownloadDialog(frame.editActivity)
            }

            else -> MediaSourceEventListener.EventDispatcher.f(
                frmae as MediaSourceEventListener.EventDispatcher,
                item as MediaSourceEventListener,
                contentFile as LoadEventInfo,
                downloadDialog as MediaLoadData
            )
        }
    }

}
