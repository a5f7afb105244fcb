/*
 * Builds the rename dialog's view binding for MyVideoActivity. It inflates the layout, then looks
 * up each required child by ID and fails fast when one is absent. It implements Function0, so
 * callers can invoke it like a lambda to get a RenameDialogBinding.
 */
package app.dialog2

import android.view.View
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.RenameDialogBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import androidx.viewbinding.ViewBindings

class RenameDialogBinder(private val myVideoActivity: MyVideoActivity) :
    Function0<RenameDialogBinding> {
    override fun invoke(): RenameDialogBinding {

        // A null parent with attach set to false leaves the root detached, so the caller decides
        // where it goes.
        val rootView = LayoutInflater.from(myVideoActivity).inflate(R.layout.layout_dialog_rename, null, false)
        // id is reassigned before each lookup so that the exception message names the ID whose
        // lookup failed.
        var id = R.id.btn_cancel
        // A missing or null view ends in a NullPointerException carrying the resource name, such
        // as the one for btn_cancel.
        val btnCancel = ViewBindings.findChildViewById<View>(rootView, R.id.btn_cancel) as ConstraintLayout? ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
        id = R.id.btn_ok
        val btnOk = ViewBindings.findChildViewById<View>(rootView, R.id.btn_ok) as ConstraintLayout? ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
        id = R.id.edt_input
        val edtInput = ViewBindings.findChildViewById<View>(rootView, R.id.edt_input) as AppCompatEditText? ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
        id = R.id.txt_ok
        val txtOk = ViewBindings.findChildViewById<View>(rootView, R.id.txt_ok) as AppCompatTextView? ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
        id = R.id.txt_title
        // The title view must exist in the layout even though it is not passed to the binding.
        ViewBindings.findChildViewById<View>(rootView, R.id.txt_title) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(id)))
        // The layout's root element must be a ConstraintLayout, or this cast throws
        // ClassCastException.
        return RenameDialogBinding(rootView as ConstraintLayout, btnCancel, btnOk, edtInput, txtOk)
    }
}
