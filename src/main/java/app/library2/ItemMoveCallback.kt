/*
 * After a selected photo is dragged, refreshes the grid's selection from the activity's list and
 * animates the move in the selected strip.
 */
package app.library2

import com.obrinex.videotemplate.screen.library.LibraryActivity

class ItemMoveCallback(private val activity : LibraryActivity) : (Int, Int) -> Unit {
    override fun invoke(oldPosition: Int, newPosition: Int) {
        activity.photoLibraryAdapter?.updateSelection(activity.selectedImages)
        activity.selectedPhotoAdapter?.notifyItemMoved(
            oldPosition,
            newPosition
        )
    }
}
