package app.template.download

import app.binding.EditActivityBinding
import com.obrinex.videotemplate.screen.edit.fragment.template.FragmentTemplate

class DownloadProgressTask(
    private val downloadedBytes: Long,
    private val totalBytes: Long,
    private val template: FragmentTemplate
) : Runnable {
    override fun run() {
        // Multiplying by 100f keeps the math in float, so 3,500,000 of 10,000,000 bytes gives 35;
        // toInt truncates, so 34.9 shows as 34.
        val percent = ((downloadedBytes * 100f) / totalBytes).toInt()
        // Only refresh the progress on every fifth percent, or on every step below ten
        if (percent % 5 == 0 || percent < 10) {
            val binding = template.editActivity.binding as EditActivityBinding
            binding.dialogDownload.setProgress(
                percent, "$percent%"
            )
        }
    }
}
