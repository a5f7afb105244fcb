/*
 * Reports gallery changes to the adapter. Type 1 marks items from position to the end as inserted
 * and hides the loading layout; any other type marks position as changed.
 */
package app.library.gallery

import android.view.View

class GalleryUpdateTask(private val fragment: TempTagFragment, private val position: Int, private val type : Int) :
        Runnable {
        override fun run() {
            when (type){
                // With 25 items and position 15, ten insertions starting at 15 are reported.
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
                0 -> {
                    fragment.adapter?.notifyItemChanged(position)
                }
                else -> {
                    fragment.adapter?.notifyItemChanged(position)
                }
            }
        }
    }
