/*
 * Runs one of three UI steps picked by kind, with first and second cast to the types that kind
 * expects; a kind outside 1 to 3 does nothing, and a mismatched argument type throws on the cast.
 */
package app.fragment

import android.animation.ValueAnimator
import android.view.View
import app.binding.ActivityLibraryBinding
import app.binding.EditTemplateBinding
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity
import com.obrinex.videotemplate.screen.library.LibraryActivity
import com.obrinex.videotemplate.screen.library_template.TempLibraryActivity

class DispatchRunnable(val kind: Int,
                       val first: Any,
                       val second: Any) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val activity = first as EditTemplateActivity
                val animator = second as ValueAnimator
                // Maps animation progress to elapsed time: a fraction of 0.5 with totalDuration
                // 30000 gives 15, which is passed to formatDuration.
                val view = (activity.binding as EditTemplateBinding).txtCurrentTime
                view.text = activity.timeUtil.formatDuration(
                        (animator.animatedFraction * activity.totalDuration / 1000).toLong())
            }
            2 -> {
                // Hides the folder list before running the supplied callback; kind 3 does the same
                // for the template library screen.
                val binding = (first as LibraryActivity).binding as ActivityLibraryBinding
                binding.rclFolder.visibility = View.GONE
                (second as () -> Unit)()
            }
            3 -> {
                val binding = (first as TempLibraryActivity).binding as ActivityLibraryBinding
                binding.rclFolder.visibility = View.GONE
                (second as () -> Unit)()
            }
        }
    }
}
