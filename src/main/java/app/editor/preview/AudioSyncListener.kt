package app.editor.preview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Starts the template's music again each time its preview loops, so both stay in step. */
class AudioSyncListener(
    private val adapter: PreviewTemplateAdapter,
    private val audioPath: String
) : AnimatorListenerAdapter() {
    override fun onAnimationRepeat(animation: Animator) {
        adapter.activity.playPreview(audioPath)
    }
}
