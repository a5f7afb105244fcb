package listener

import android.view.View

/**
 * Takes a click and does nothing with it, so a tap on the selected-photos strip does not reach the
 * grid beneath it.
 */
class LibraryDefaultClickListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
