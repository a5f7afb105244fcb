package app.edittemplate

import android.view.View
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity

// action 0 pads the folder list by the bottom layout's height; any other value hides the replace layout
class EditLayoutRunnable(val binding: EditTemplateActivity, val action: Int) : Runnable {
    /**
     * Bottom padding equals the bottom layout's height so the list's last rows stay clear of it.
     * It reads zero before layout.
     */
    override fun run() {
        when (action) {
            0 -> {
                binding.binding.layoutObraVio.rclFolder.setPadding(0, 0, 0, binding.binding.layoutBottom.height)
            }

            else -> {
                binding.binding.layoutObraVio.layout.visibility = View.GONE
            }
        }
    }
}
