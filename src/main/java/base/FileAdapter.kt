/*
 * Base RecyclerView adapter over a replaceable list, leaving view-holder creation and binding to
 * subclasses. It adds touch feedback that shrinks a view on press and restores it on release, an
 * endless spin, a layout-params helper that turns margin resources into pixels, and a per-row
 * options popup. The popup's delete, rename and share items call the matching nullable listener
 * with the row position, so a host sets those listeners before menus are built. Item count always
 * reads the current list.
 */
package base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsLogger
import app.billing.VideoFileUtils
import app.database.AnalyticsEvent
import com.obrinex.videoeditor.videomaker.videotemplate.R
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class FileAdapter<T,VH: RecyclerView.ViewHolder>(context: Context, list: List<T>) : RecyclerView.Adapter<VH>() {
    var list = list
    var mContext = context

    /**
     * Lazily resolves to the VideoFileUtils object for use by subclasses.
     */
    val fileUtils by lazy {
        VideoFileUtils
    }

    val layoutInflater by lazy{
        LayoutInflater.from(context)
    }

    var listenerDelete : ((position : Int) -> Unit)? = null
    var listenerRename : ((position : Int) -> Unit)? = null
    var listenerShare : ((position : Int) -> Unit)? = null

    @SuppressLint("ClickableViewAccessibility")
    open fun animClickScaleView(view: View, endAmin: () -> Unit) {
        // Returning true consumes every touch event, so the view's own click handling never runs.
        // endAmin fires only after the release animation finishes on ACTION_UP; a cancel plays the
        // same release animation with nothing after it.
        view.setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    animTouch(view)
                }
                MotionEvent.ACTION_UP -> {
                    animDisTouch(view, endAmin)
                }
                MotionEvent.ACTION_CANCEL -> {
                    animDisTouch(view) {}
                }
            }
            true
        }
    }

    open fun animDisTouch(view : View,endAnim: () -> Unit) {
        val anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_distouch_view)
        anim.setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
            }

            // The callback runs when the animation ends, not when the touch ends, so its work
            // waits for the release animation's length.
            override fun onAnimationEnd(animation: Animation) {
                endAnim.invoke()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        view.startAnimation(anim)
    }

    fun animRotateCycle(view: View, duration: Long = 4000) {
        // Clearing first keeps a second call from stacking spins.
        view.clearAnimation()
        // A full turn around the view's centre (both pivots at 0.5 of its own size) in duration
        // ms, 4000 by default, at constant speed and repeating forever.
        val anim = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            setDuration(duration)
            setInterpolator(LinearInterpolator())
            setRepeatCount(Animation.INFINITE)
        }
        view.setAnimation(anim)
    }

    open fun animTouch(view : View){
        val anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_touch_view)
        view.startAnimation(anim)
    }

    fun initPopupMenu(view : View,  position : Int) : PopupMenu {
        val popup = PopupMenu(mContext, view)
        popup.inflate(R.menu.menu_file_option)
        // The position is captured when the menu is built, so each listener receives the index
        // from that moment.
        popup.setOnMenuItemClickListener {
            when(it.itemId){
                R.id.delete -> {
                    listenerDelete?.invoke(position)
                }
                R.id.rename -> {
                    listenerRename?.invoke(position)
                }
                R.id.share -> {
                    listenerShare?.invoke(position)
                }
            }
            // Returning true marks every item click as handled, including ids that none of the
            // three branches matches.
            true
        }
        return popup
    }

    /**
     * Empty hook that subclasses can override to adjust an item's layout for selection or editing.
     */
    open fun setMrgForItemEdit(position: Int,layoutItem : ConstraintLayout,isSelected: Boolean,isEditing: Boolean) {
    }

    open fun setLayoutParams(view: View, starMargin : Int, endMargin : Int) {
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        ).apply {
            // The margins are dimension resource ids, and 0 means no margin rather than a lookup;
            // only start and end are set, while top and bottom stay 0.
            setMargins(
                if (starMargin != 0) {
                    mContext.resources.getDimensionPixelSize(starMargin)
                } else {
                    0
                },
                0,
                if (endMargin != 0) {
                    mContext.resources.getDimensionPixelSize(endMargin)
                } else {
                    0
                },
                0
            )
        }
        // Replaces any existing params with match-parent in both directions.
        view.layoutParams = params
        view.invalidate()
    }

    fun showPopupMenu(popMenu: PopupMenu) {
        try {
            try {
                // Reads PopupMenu's private mPopup field by reflection and calls its
                // setForceShowIcon(true) so menu items show their icons.
                val field: Field = PopupMenu::class.java.getDeclaredField("mPopup")
                field.setAccessible(true)
                val menuPopupHelper: Any = field.get(popMenu)
                val classPopupHelper: Class<*> = menuPopupHelper.javaClass
                val setForceIcons: Method = classPopupHelper.getDeclaredMethod(
                    "setForceShowIcon",
                    java.lang.Boolean.TYPE
                )
                setForceIcons.invoke(menuPopupHelper, true)
            } catch (e: Exception) {
                // A failed lookup or call is only printed, leaving the menu without forced icons.
                e.printStackTrace()
            }
        }finally {
            // Because this runs in finally, the event is logged and the menu shown even when the
            // reflection step throws.
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("OptionMenu_Show", Bundle()))
            popMenu.show()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract override fun onBindViewHolder(holder: VH, position: Int)

}
