/*
 * Runs a list of ViewAnimator items as one group with a shared delay and interpolator, reporting
 * one start and one end to an optional listener. The running flag makes start and cancel do
 * nothing when the group is already in the matching state, and the shared listener clears that
 * flag after the last item ends.
 */
package app.animation

import android.view.animation.Interpolator
import java.util.ArrayList
import animation.ViewAnimator
import animation.ViewAnimatorListener

class ViewAnimationGroup() {
    val animators = ArrayList<ViewAnimator>()
    /**
     * A negative value means no delay is set, so each animator keeps its own.
     */
    var startDelay: Long = -1
    var interpolator: Interpolator? = null
    var listener: ViewAnimatorListener? = null
    var running = false

    fun cancel() {
        if (!running) return
        for (item in animators) item.cancel()
        running = false
    }

    val animatorListener = object : kotlin.jvm.internal.h_2() {
        var hasStarted = false
        var finishedCount = 0

        override fun d() {
            if (hasStarted) return
            hasStarted = true
            listener?.onAnimationStart()
        }

        // Reports the end only once every animator in the group has finished
        override fun a() {
            // With three animators, the third call makes finishedCount 3, fires the end once and
            // resets the counters for the next start.
            if (++finishedCount == animators.size) {
                listener?.onAnimationEnd()
                finishedCount = 0
                hasStarted = false
                running = false
            }
        }
    }

    fun start() {
        if (running) return
        for (item in animators) {
            if (startDelay >= 0) item.setStartDelay(startDelay)
            interpolator?.let { item.viewRef.get()?.animate()?.setInterpolator(it) }
            // The shared counting listener is always attached so the running flag is cleared on end.
            item.setListener(animatorListener)
            item.viewRef.get()?.animate()?.start()
        }
        running = true
    }
}
