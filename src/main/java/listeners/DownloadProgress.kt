package listeners

import app.editor.effect.EffectRunnable
import com.obrinex.videotemplate.screen.edit.fragment.frame.FragmentFrame

/**
 * Progress of a frame download. The byte counts are ignored (the count timer drives the bar);
 * the call only hops to the UI thread, as the effect's progress does.
 */
class DownloadProgress(private val frame: FragmentFrame, private val kind: Int) : (Long, Long) -> Unit {
    override fun invoke(bytesDownloaded: Long, totalBytes: Long) {
        frame.editActivity.runOnUiThread(EffectRunnable(kind))
    }
}
