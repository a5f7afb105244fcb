/*
 * Reorders a list of image items while a RecyclerView drag is in progress, driven by
 * ItemTouchHelper. onMove moves the dragged item one step at a time to the target slot, renumbers
 * every item from 1 by its position, and reports the move through onMoveListener. clearView logs a
 * drag event when the gesture ends. The list is the caller's own instance, so every change made
 * here is visible to the caller.
 */
package imageselect.drag

import android.os.Bundle
import analytics.AnalyticsLogger
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.database.AnalyticsEvent
import app.gallery.item.ItemImage
import java.util.Collections

class ImageDragCallback(listImage: ArrayList<ItemImage>) : ItemTouchHelper.Callback() {
    /**
     * Adapter positions are used directly as indexes into this list, so they only match if the
     * adapter shows this same list in the same order.
     */
    private val items = listImage
    /**
     * Receives the positions read before the swaps. If left null, the list still changes but
     * nothing else is told.
     */
    var onMoveListener: ((Int, Int) -> Unit)? = null


    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Drag works in all four directions. Swipe is disabled, so onSwiped has nothing to do.
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END
        val swipeFlags = 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    /**
     * Runs when the dragged view is released. The logger is created on first use if none exists,
     * then a drag event is logged with an empty bundle.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (AnalyticsLogger.instance == null) {
            AnalyticsLogger.instance = AnalyticsLogger()
        }
        AnalyticsLogger.instance!!.logEvent2(
            AnalyticsEvent(
                "ImageSelected2_Drag",
                Bundle()
            )
        )
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // This event is logged on every onMove call, including calls that return false.
        if (AnalyticsLogger.instance == null) {
            AnalyticsLogger.instance = AnalyticsLogger()
        }
        AnalyticsLogger.instance!!.logEvent2(
            AnalyticsEvent(
                "ImageSelected2_LongPress",
                Bundle()
            )
        )

        val fromPosition = viewHolder.absoluteAdapterPosition
        val toPosition = target.absoluteAdapterPosition


        // Both the dragged item and the target need a non-empty path. Otherwise false is returned
        // and ItemTouchHelper does not move the item.
        if(items[fromPosition].path.isNotEmpty() && items[toPosition].path.isNotEmpty() ) {
            // Moving from 1 to 4 swaps (1,2), (2,3) and (3,4). The item lands at 4 and the items
            // that were at 2 to 4 each shift back one place.
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(items, i, i + 1)
                }
                // Numbers are one-based: the item at index 0 gets 1 and the item at index 3 gets
                // 4.
                items.forEachIndexed { index,  it ->
                    it.number  = index+1
                }
            } else {
                // Moving from 4 to 1 swaps (4,3), (3,2) and (2,1). The item lands at 1 and the
                // items that were at 1 to 3 shift forward one place.
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(items, i, i - 1)
                }
                items.forEachIndexed { index,  it ->
                    it.number  = index+1
                }
            }
            onMoveListener?.invoke(fromPosition, toPosition)
            return true
        } else{
            return false
        }

    }
}
