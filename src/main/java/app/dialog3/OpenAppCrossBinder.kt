/*
 * Inflates the layout for the open-app-cross dialog and returns an OpenAppCrossBinding that holds
 * its root and four text views. Because it is a Function0, callers can invoke it like a lambda.
 * The views are checked in a fixed order: content, no, title, then yes. missingId is moved before
 * each lookup, so the first null result ends the chain and the NullPointerException names exactly
 * that view. Nothing is cached, and each invoke inflates a new view tree with no parent attached.
 */
package app.dialog3

import android.view.View
import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.OpenAppCrossBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R
import androidx.viewbinding.ViewBindings

class OpenAppCrossBinder(val context: Context) :
    Function0<OpenAppCrossBinding> {
    override fun invoke(): OpenAppCrossBinding {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_dialog_open_app_cross, null, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.txt_content
        val txtContent = ViewBindings.findChildViewById<View>(view, R.id.txt_content) as AppCompatTextView?
        if (txtContent != null) {
            missingId = R.id.txt_no
            val txtNo = ViewBindings.findChildViewById<View>(view, R.id.txt_no) as AppCompatTextView?
            if (txtNo != null) {
                missingId = R.id.txt_title
                val txtTitle = ViewBindings.findChildViewById<View>(view, R.id.txt_title) as AppCompatTextView?
                if (txtTitle != null) {
                    missingId = R.id.txt_yes
                    val txtYes = ViewBindings.findChildViewById<View>(view, R.id.txt_yes) as AppCompatTextView?
                    if (txtYes != null) {
                        // The inflated root must be a ConstraintLayout, otherwise this cast throws
                        // ClassCastException.
                        return OpenAppCrossBinding( view as ConstraintLayout
                            , txtContent
                            , txtNo
                            , txtTitle
                            , txtYes
                        )
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }
}
