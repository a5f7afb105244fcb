/*
 * Makes one of two layout changes on LibraryActivity's binding, chosen by caseId: 0 pads the
 * bottom of the folder list by the title bar's height, and any other value hides the sub-image
 * chooser.
 */
package app.library

import android.view.View
import com.obrinex.videotemplate.screen.library.LibraryActivity

class LibraryRunnable(private val activity: LibraryActivity, private val caseId: Int) : Runnable {

    override fun run() {
        when (caseId) {
            0 -> {
                // layoutTitle.height is 0 until that view has been laid out, so the padding is 0
                // if this runs before layout.
                activity.binding.rclFolder.setPadding(
                    0,
                    0,
                    0,
                    activity.binding.layoutTitle.height
                )
            }

            else -> {
                activity.binding.layoutSubImageChoose.visibility =
                    View.GONE
            }
        }
    }
}
