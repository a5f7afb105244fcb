/*
 * Stops audio and resumes the preview when a transition animation ends. The start callback only
 * defers to the base adapter.
 */
package app.edittemplate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.export.render.stopAudioPlayback
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity

class TransitionAnimatorListener(private val binding: EditTemplateActivity) : AnimatorListenerAdapter(){
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        binding.stopAudioPlayback()
        binding.resumePreview()
    }

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
    }
}
