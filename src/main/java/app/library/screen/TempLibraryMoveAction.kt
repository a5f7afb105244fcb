/*
 * When a slot moves, this refreshes imageAdapter's selection from subImageItems and then notifies
 * subImageAdapter of the move.
 */
package app.library.screen

import com.obrinex.videotemplate.screen.library_template.TempLibraryActivity

class TempLibraryMoveAction(
    private val activity: TempLibraryActivity
) : Function2<Int, Int, Unit> {
    override fun invoke(fromPosition: Int, toPosition: Int) {
        activity.imageAdapter?.updateSelection(activity.subImageItems)
        activity.subImageAdapter?.notifyItemMoved(fromPosition, toPosition)
    }
}
