/*
 * Consumes every long press by returning true, so no ordinary click follows it.
 */
package app.photo

import android.view.View

class ItemLongClickListener(val activity: PhotoLibraryAdapter,val viewHolder: PhotoLibraryAdapter.PhotoViewHolder) : View.OnLongClickListener {

    override fun onLongClick(view: View?): Boolean {
        return true
    }
}
