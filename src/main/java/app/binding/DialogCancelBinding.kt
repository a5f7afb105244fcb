/*
 * Holds a cancel dialog's root and its yes and no text views, all found by other code; getRoot
 * returns that root unchanged.
 */
package app.binding

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Binding of layout_dialog_cancel (made by CancelDialogInflater).
 */
class DialogCancelBinding(
    private val rootView: ConstraintLayout,
    val txtNo: AppCompatTextView,
    val txtYes: AppCompatTextView
) : ViewBinding {
    override fun getRoot() = rootView
}
