/*
 * Forwards a long press on a row to the adapter's itemLongClickListener with the row's current
 * position.
 */
package app.videolist

import android.view.View

class MyVideoLongClickListener(
    private val adapter: MyVideoAdapter,
    private val holder: MyVideoAdapter.ViewHolder
): View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        adapter.itemLongClickListener?.invoke(holder.adapterPosition)
        // Returning true marks the long press as consumed even when no callback is set.
        return true
    }
}
