/*
 * Builds the cancel dialog's view binding on demand: it inflates the cancel layout without a
 * parent, checks that the required views exist and wraps the root with the two buttons.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.DialogCancelBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

class CancelDialogInflater(private val context: Context) : () -> DialogCancelBinding {
    override fun invoke(): DialogCancelBinding {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_dialog_cancel, null, false) as ConstraintLayout
        // Each lookup fails fast with a NullPointerException naming the missing resource, so a
        // layout without an id breaks at inflation.
        val txtNo = root.findViewById<AppCompatTextView>(R.id.txt_no) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.txt_no)))
        // The title is looked up only to verify it exists; the binding does not keep it.
        root.findViewById<AppCompatTextView>(R.id.txt_title) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.txt_title)))
        val txtYes = root.findViewById<AppCompatTextView>(R.id.txt_yes) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.txt_yes)))
        return DialogCancelBinding(root as ConstraintLayout, txtNo, txtYes)
    }
}
