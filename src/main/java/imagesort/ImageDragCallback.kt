/*
 * Lets the user reorder a list of images by dragging in a RecyclerView, changing the list passed
 * in place and renumbering it. ItemTouchHelper calls onMove for each step of a drag and clearView
 * when the drag ends. Both log an analytics event and create the logger singleton first if it is
 * absent. onSwapListener hears of each accepted move after the list has changed.
 */
package imagesort

import android.os.Bundle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent
import app.gallery.item.ItemImage
import java.util.Collections

class ImageDragCallback(private val listImage: MutableList<ItemImage>) : ItemTouchHelper.Callback() {

    var onSwapListener: ((from: Int, to: Int) -> Unit)? = null

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Drag up, down, start and end; no swipe
        return 3342387
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        // Logs the drag when the dragged view is released.
        if (AnalyticsLogger.instance == null) {
            AnalyticsLogger.instance = (AnalyticsLogger())
        }
        AnalyticsLogger.instance!!.logEvent2(
            AnalyticsEvent(
                "ImageSelected_Drag",
                Bundle()
            )
        )
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // init analytics
        if (AnalyticsLogger.instance == null) {
            AnalyticsLogger.instance = (AnalyticsLogger())
        }
        AnalyticsLogger.instance!!.logEvent2(
            AnalyticsEvent(
                "ImageSelected_LongPress",
                Bundle()
            )
        )

        val positionDragged = viewHolder.absoluteAdapterPosition
        val positionTarget = target.absoluteAdapterPosition

        // An item with an empty path can neither be moved nor be a target, and returning false
        // leaves the list unchanged.
        if (listImage[positionDragged].path.isEmpty() || listImage[positionTarget].path.isEmpty()) {
            return false
        }

        // Adjacent swaps shift the item one slot at a time: moving 1 to 3 swaps (1,2), then (2,3),
        // so the old items at 2 and 3 each move up one slot.
        if (positionDragged < positionTarget) {
            for (i in positionDragged until positionTarget) {
                Collections.swap(listImage, i, i + 1)
            }
            // Every item is renumbered from 1 in list order, so number always matches position
            // plus one.
            for (i in listImage.indices) {
                listImage[i].number = i + 1
            }
        } else {
            for (i in positionDragged downTo positionTarget + 1) {
                Collections.swap(listImage, i, i - 1)
            }
            for (i in listImage.indices) {
                listImage[i].number = i + 1
            }
        }

        // Receives the positions from before the move, with the list already reordered.
        onSwapListener?.invoke(positionDragged, positionTarget)

        return true
    }
}
