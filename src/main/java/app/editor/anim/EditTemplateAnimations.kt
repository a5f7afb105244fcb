/*
 * Slide animations for two panels of the edit-template screen, each reached by casting the
 * activity's binding to EditTemplateBinding, which throws if the binding is of another type. The
 * lib-replace layout travels between one height below and zero, and the folder list between one
 * height above and zero. Each toggle picks its direction from the current visibility, and a hiding
 * panel stays VISIBLE until its 300 ms animation ends.
 */
package app.editor.anim

import android.view.View

import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity

import app.binding.EditTemplateBinding

import app.edittemplate.EditLayoutRunnable

/** Slides the lib-replace layout into view, or back out of view. */
fun toggleTemplateLayout(activity: EditTemplateActivity) {
    val binding = activity.binding as EditTemplateBinding
    // Hiding only slides the layout down by its own height (a 600 px tall layout ends at
    // translationY 600); visibility is not changed here.
    if (binding.layoutObraVio.layout.visibility == View.VISIBLE) {
        binding.layoutObraVio.layout.animate().translationY(binding.layoutObraVio.layout.height.toFloat())
            .withEndAction(EditLayoutRunnable(activity, 1))
            .setDuration(300).start()
    } else {
        // A layout resting at zero would appear without moving, so it is first pushed one height
        // down; any other offset is kept as the start point.
        if (binding.layoutObraVio.layout.translationY == 0f) {
            binding.layoutObraVio.layout.translationY = binding.layoutObraVio.layout.height.toFloat()
        }
        binding.layoutObraVio.layout.visibility = View.VISIBLE
        binding.layoutObraVio.layout.animate().translationY(0f)
            .withEndAction({}).setDuration(300).start()

    }
}

/** Shows or hides the folder list, then runs [endAnim] when the animation ends. */
fun toggleObraVio(
    activity: EditTemplateActivity,
    endAnim: () -> Unit,
) {
    val binding = activity.binding as EditTemplateBinding
    // The overlay and the arrow icon switch at once, while rclFolder becomes GONE and endAnim runs
    // only after the upward slide ends.
    if (binding.layoutObraVio.rclFolder.visibility == View.VISIBLE) {
        binding.layoutObraVio.overBackground.visibility = View.GONE
        binding.layoutObraVio.imgMore.setImageResource(R.drawable.ic_more_down)
        binding.layoutObraVio.rclFolder.animate().translationY(-binding.layoutObraVio.rclFolder.height.toFloat())
            .withEndAction {
                binding.layoutObraVio.rclFolder.visibility = View.GONE
                endAnim()
            }
            .setDuration(300).start()
    } else {
        binding.layoutObraVio.overBackground.visibility = View.VISIBLE
        binding.layoutObraVio.imgMore.setImageResource(R.drawable.ic_more_up)
        if (binding.layoutObraVio.rclFolder.translationY == 0f) {
            binding.layoutObraVio.rclFolder.translationY = -binding.layoutObraVio.rclFolder.height.toFloat()
        }
        binding.layoutObraVio.rclFolder.visibility = View.VISIBLE
        binding.layoutObraVio.rclFolder.animate().translationY(0f)
            .withEndAction { endAnim() }
            .setDuration(300).start()
    }
}
