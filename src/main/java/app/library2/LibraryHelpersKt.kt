package app.library2

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import app.database.AnalyticsEvent
import app.editor.effect.EffectRunnable
import app.fragment.DispatchRunnable
import app.gallery.item.ItemImage
import app.library.LibraryRunnable
import app.purchase.sheet.PurchaseBottomSheet
import com.obrinex.videotemplate.screen.library.LibraryActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R

fun addItem(activity : LibraryActivity, image: ItemImage) {
    activity.getSelectedImages().add(image)
    activity.subImageAdapter?.notifyItemInserted(activity.getSelectedImages().size - 1)
    if (activity.getSelectedImages().size > 0) {
        activity.binding.recyclerSubImage.scrollToPosition(activity.getSelectedImages().size - 1)
    }
}

/**
 * Scrolls to the row before it is removed, since its index is gone after removal. The return
 * leaves removeItem at the first match, so forEach never walks the list after it changed and only
 * one entry goes.
 */
fun removeItem(activity : LibraryActivity, image: String) {
    activity.getSelectedImages().forEach {
        if (it.path == image) {
            val position = activity.getSelectedImages().indexOf(it)
            activity.binding.recyclerSubImage.scrollToPosition(position)
            activity.getSelectedImages().remove(it)
            activity.subImageAdapter?.notifyItemRemoved(position)
            return
        }
    }
}

fun animateLayout(activity : LibraryActivity, view: ConstraintLayout, startX: Float, startY: Float, endX: Float, endY: Float, callback: () -> Unit) {
    if (!activity.isSelectionChanging) {
        activity.isNewSession = false
    }

    // Pivot 0.5/0.5 relative to the view scales it about its centre.
    val scaleAnimation = ScaleAnimation(
        startX, endX,
        startY, endY,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).also { it.setAnimationListener(AnimationEndListener(activity, callback)) }
    scaleAnimation.fillAfter = true // Giữ trạng thái cuối cùng của animation
    scaleAnimation.duration = 300 // Thiết lập thời gian chuyển động

    view.startAnimation(scaleAnimation)
}

/**
 * Runs only when the button's visibility has to flip, so repeated calls with the same sign of
 * count neither log nor animate again.
 */
fun updateSendButton(activity : LibraryActivity, count: Int) {
    if (count > 0) {
        if (activity.binding.layoutSend.visibility != View.VISIBLE) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("LibraryScr_SelectView_Show",
                Bundle()
            ))
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("LibraryScr_Next_Show",
                Bundle()
            ))

            val viewMore = activity.binding.layoutSubImageChoose
            // A translation of 0 means the strip sits in place; push it down by its height so it
            // can slide up into view.
            if (viewMore.translationY == 0.0f) {
                viewMore.translationY = viewMore.height.toFloat()
            }
            activity.binding.layoutSend.visibility = View.VISIBLE
            activity.binding.layoutSubImageChoose.visibility = View.VISIBLE
            animateLayout(activity, activity.binding.layoutSend, 0.0f, 0.0f, 1.0f, 1.0f, NoOpAction)
            activity.binding.layoutSubImageChoose.animate().translationY(0.0f).withEndAction(EffectRunnable(2)).setDuration(300).start()
        }
    } else {
        if (activity.binding.layoutSend.visibility == View.VISIBLE) {
            animateLayout(activity, activity.binding.layoutSend, 1.0f, 1.0f, 0.0f, 0.0f) {
                activity.binding.layoutSend.visibility = View.GONE
            }
            activity.binding.layoutSubImageChoose.animate().translationY(activity.binding.layoutSubImageChoose.height.toFloat()).withEndAction(
                LibraryRunnable(activity, 1)
            ).setDuration(300).start()
        }
    }
}

fun toggleFolder(activity : LibraryActivity, endAnim: () -> Unit) {
    if (activity.binding.rclFolder.visibility == View.VISIBLE) {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("LibraryScr_FolderClose_Clicked",
            Bundle()
        ))
        activity.binding.overBackground.visibility = View.GONE
        activity.binding.iconMore.setImageResource(R.drawable.ic_more_down)
        activity.binding.rclFolder.animate().translationY(-activity.binding.rclFolder.height.toFloat())
            .withEndAction(DispatchRunnable(2, activity, endAnim))
            .setDuration(300)
            .start()
    } else {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("LibraryScr_FolderOpen_Clicked",
            Bundle()
        ))
        activity.binding.overBackground.visibility = View.VISIBLE
        activity.binding.iconMore.setImageResource(R.drawable.ic_more_up)
        // The folder list slides down from its own height above; this sets that start point when
        // it is still at rest.
        if (activity.binding.rclFolder.translationY == 0.0f) {
            activity.binding.rclFolder.translationY = -activity.binding.rclFolder.height.toFloat()
        }
        activity.binding.rclFolder.visibility = View.VISIBLE
        activity.binding.rclFolder.animate().translationY(0.0f).withEndAction(EndAnimRunnable(endAnim, 0)).setDuration(300).start()
    }
}

/**
 * Nothing happens unless isNewSession is true.
 */
fun toggleSelection(activity : LibraryActivity, position: Int) {
    if (activity.isNewSession) {
        if (!activity.getAllImages()[position].isSelected) {
            // Picking a 61st image opens the purchase sheet without a purchase; with one the cap
            // is 100 and a toast shows instead.
            if (activity.getSelectedImages().size + 1 > 60) {
                if (!activity.isBoughIAP) {
                    val bottomSheet = PurchaseBottomSheet(activity).also {
                        it.show(activity.supportFragmentManager, it.tag)
                    }
                    bottomSheet.dismissCallback = UpgradeClickAction(activity, bottomSheet)
                } else if (activity.getSelectedImages().size + 1 > 100) {
                    AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent(
                        "Fullimage_Toast_Show",
                        Bundle()))
                    activity.toast(activity.getString(R.string.limited_100_images))
                } else {
                    activity.getAllImages()[position].isSelected = true
                    activity.isSelectionChanging = true
                    val currentNumber = activity.getSelectedImages().size + 1
                    // Numbers are 1-based in pick order: with 3 picked, the next gets 4, taken
                    // before addItem grows the list.
                    activity.getAllImages()[position].number = activity.getSelectedImages().size + 1
                    activity.binding.textNumber.text = currentNumber.toString()
                    activity.imageAdapter?.notifyItemChanged(position)
                    addItem(activity, activity.getAllImages()[position])
                    updateSendButton(activity, currentNumber)
                }
            } else {
                activity.getAllImages()[position].isSelected = true
                activity.isSelectionChanging = true
                val currentNumber = activity.getSelectedImages().size + 1
                activity.getAllImages()[position].number = activity.getSelectedImages().size + 1
                activity.binding.textNumber.text = currentNumber.toString()
                activity.imageAdapter?.notifyItemChanged(position)
                addItem(activity, activity.getAllImages()[position])
                updateSendButton(activity, currentNumber)
            }
        } else {
            activity.isSelectionChanging = false
            activity.getAllImages()[position].isSelected = false
            // Picks after the removed one move down by one. Removing number 2 of 4 turns 3 and 4
            // into 2 and 3.
            activity.getAllImages().forEach { image ->
                if (image.isSelected && image.number > activity.getAllImages()[position].number) {
                    image.number -= 1
                    activity.imageAdapter?.notifyItemChanged(activity.getAllImages().indexOf(image))
                }
            }
            // The running count is read back from the counter label, so that label must always
            // hold an integer.
            val currentNumber = activity.binding.textNumber.text.toString().toInt()
            val nextNumber = currentNumber - 1
            updateSendButton(activity, nextNumber)
            activity.binding.textNumber.text = nextNumber.toString()
            activity.getAllImages()[position].number = 0
            activity.imageAdapter?.notifyItemChanged(position)
            removeItem(activity, activity.getAllImages()[position].path)
        }
    }
}
