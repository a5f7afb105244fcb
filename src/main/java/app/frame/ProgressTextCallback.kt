/*
 * Forwards a progress text and percentage to the activity's download dialog, passing the
 * percentage first.
 */
package app.frame

import com.obrinex.videotemplate.screen.edit.fragment.frame.FragmentFrame

internal class ProgressTextCallback(
    private val frame: FragmentFrame
) : (String, Int) -> Unit {
    override fun invoke(progressString: String, progressPercent: Int) {
        frame.editActivity.binding.dialogDownload.setProgress(progressPercent, progressString)
    }
}
