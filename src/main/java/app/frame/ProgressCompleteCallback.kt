package app.frame

import com.obrinex.videotemplate.screen.edit.fragment.frame.FragmentFrame

/**
 * Sets the frame download progress indicator to 99%.
 *
 * @property frame The UI fragment containing the progress view.
 */
internal class ProgressCompleteCallback(
    private val frame: FragmentFrame
) : () -> Unit {
    /**
     * Holds below 100 on purpose, because TaskRunnable sets 100% once the downloaded path is
     * stored.
     */
    override fun invoke() {
        frame.editActivity.binding.dialogDownload.setProgress(99, "99%")
    }
}
