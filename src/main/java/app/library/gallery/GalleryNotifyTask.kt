/*
 * Sends one adapter notification by type: 2 reports every item from position to the end as
 * inserted, and any other type reports a change at position.
 */
package app.library.gallery

class GalleryNotifyTask(private val fragment: TempTagFragment, private val position: Int, private val type : Int) :
        Runnable {
        override fun run() {
            when (type){
                // With 30 items and position 20, ten insertions starting at 20 are reported; a
                // null adapter means nothing is sent.
                2 -> {
                    // Items distinct by category name (result is not used)
                    val uniqueItems = fragment.items.distinctBy { it.categoryName }
                    // Notify adapter of range insertion
                    fragment.adapter?.notifyItemRangeInserted(
                        position,
                        fragment.items.size - position
                    )
                }
                1 -> {
                    fragment.adapter?.notifyItemChanged(position)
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
