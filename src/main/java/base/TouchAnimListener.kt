/*
 * Touch listener whose behaviour is chosen by mode. Mode 0 hands the event to
 * BaseActivity.onTouchLambda with the host cast to an activity. Any other mode casts the host to
 * PreviewTemplateAdapter and plays that adapter's press animation on the target view. A press
 * starts the shrink animation, and a release or cancel plays the restore animation with an
 * ActionAnimationListener. Only a release passes endAction, wrapped in InvokeAction; the other
 * cases pass NoOpAction. The wrong host type for a mode throws a ClassCastException, and the !!
 * assertions throw if Android passes a null view or event.
 */
package base

import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import app.editor.preview.ActionAnimationListener
import app.editor.preview.InvokeAction
import app.editor.preview.NoOpAction
import app.editor.preview.PreviewTemplateAdapter
import com.obrinex.videoeditor.videomaker.videotemplate.R

class TouchAnimListener(
    private val host: Any,
    private val targetView: View,
    private val endAction: () -> Unit,
    private val mode: Int
) : View.OnTouchListener {
    override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
        return when (mode) {
            0 -> BaseActivity.onTouchLambda(host as BaseActivity<*>, targetView, endAction, p0!!, p1!!)
            else -> {
                val anim: Animation
                val onEndAnim: () -> Unit
                with(host as PreviewTemplateAdapter) {
                    // The first when sets the end action and returns true early for any event
                    // other than down, up or cancel, so moves are consumed without animating. On
                    // ACTION_DOWN the NoOpAction is assigned but never used.
                    when (p1!!.action) {
                        MotionEvent.ACTION_DOWN -> onEndAnim = NoOpAction
                        MotionEvent.ACTION_UP -> {
                            onEndAnim = InvokeAction(endAction)
                        }
                        MotionEvent.ACTION_CANCEL -> onEndAnim = NoOpAction
                        else -> return true
                    }

                    when (p1.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // on downing
                            anim = AnimationUtils.loadAnimation(
                                activity,
                                R.anim.anim_touch_view
                            )
                            targetView.startAnimation(anim)
                        }

                        // touch up / cancel
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            // The animation is loaded with the adapter's activity as its context.
                            anim = AnimationUtils.loadAnimation(
                                activity,
                                R.anim.anim_distouch_view
                            )
                            anim.setAnimationListener(ActionAnimationListener(onEndAnim))
                            targetView.startAnimation(anim)
                        }
                    }

                    return true
                }
            }
        }
    }
}
