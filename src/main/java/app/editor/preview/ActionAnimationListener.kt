package app.editor.preview

import android.view.animation.Animation

/**
 * Runs action when the animation it listens to ends.
 */
class ActionAnimationListener(private val action: () -> Unit) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) = action()

    override fun onAnimationRepeat(animation: Animation) {}
}
