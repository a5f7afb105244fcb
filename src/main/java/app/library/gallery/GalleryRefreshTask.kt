/*
 * Posted after a batch lands. Type 1 reports items from position to the end as inserted and hides
 * the loading layout, type 2 reports a removal at position - 1, and type 0 defers the type 1 work.
 * Other types report a change.
 */
package app.library.gallery

import android.view.View

class GalleryRefreshTask(private val fragment: TempTagFragment, private val position: Int, private val type : Int) : Runnable {
        override fun run() {
            when (type){
                1 -> {
                    // Items distinct by category name (result is not used)
                    val uniqueItems = fragment.items.distinctBy { it.categoryName }
                    // Notify adapter of range insertion
                    fragment.adapter?.notifyItemRangeInserted(
                        position,
                        fragment.items.size - position
                    )
                    // Hide loading spinner
                    fragment.binding.layoutLoading.visibility = View.GONE
                }
                2 -> {
                    fragment.adapter?.notifyItemRemoved(position - 1)
                }
                0 -> {
                    // Type 0 posts a GalleryUpdateTask with type 1 to the recycler, so the
                    // insertion is reported from a later queued message.
                    fragment.binding.rcl.post(GalleryUpdateTask(fragment, position, 1))
                }
                else -> {
                    fragment.adapter?.notifyItemChanged(position)
                }
            }
        }
    }
