package databinding

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * Binding of layout_dialog_adding, the wait shown while the cut is written.
 */
class LayoutDialogAddingBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = LayoutDialogAddingBinding(view)
    }
}
