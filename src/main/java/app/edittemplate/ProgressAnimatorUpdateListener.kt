package app.edittemplate

import android.animation.ValueAnimator
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity
import app.ui.tasks.DispatchRunnable

class ProgressAnimatorUpdateListener(val binding : EditTemplateActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Each view gets its update through post, so it runs on the UI thread.
        binding.binding.seekBar.post(DispatchRunnable(2, binding, animation))
        binding.binding.txtCurrentTime.post(app.fragment.DispatchRunnable(1, binding, animation))
    }
}
