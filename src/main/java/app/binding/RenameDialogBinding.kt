/*
 * Holds the rename dialog's root, its cancel and OK containers, the input field and the OK text,
 * all passed in by the code that inflated it; getRoot returns that root.
 */
package app.binding

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Binding of layout_dialog_rename; RenameDialogBinder inflates it.
 */
class RenameDialogBinding(
    private val rootView: ConstraintLayout,
    val btnCancel: ConstraintLayout,
    val btnOk: ConstraintLayout,
    val edtInput: AppCompatEditText,
    val txtOk: AppCompatTextView
) : ViewBinding {
    override fun getRoot() = rootView
}
