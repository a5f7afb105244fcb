package app.editor.effect

import com.obrinex.videotemplate.screen.edit.fragment.effect.FragmentEffect
import com.obrinex.videotemplate.screen.edit.fragment.template.FragmentTemplate

import app.template.download.DownloadProgressTask

/**
 * Download progress for the effect (kind 0) and the template (any other kind) screens; target is
 * cast to the fragment the kind expects, so a mismatch throws ClassCastException.
 */
class MultiTaskHandler(val target: Any, val kind: Int) {

    fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        // Kind 0 ignores the byte counts, while other kinds pass them to DownloadProgressTask.
        // Both kinds post their work to the UI thread.
        when (kind) {
            0 -> {
                val effect = target as FragmentEffect
                effect.editActivity.runOnUiThread(EffectRunnable(0))
            }
            else -> {
                val fragment = target as FragmentTemplate
                fragment.editActivity.runOnUiThread(DownloadProgressTask(bytesDownloaded, totalBytes, fragment))
            }
        }
    }
}
