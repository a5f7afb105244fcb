/*
 * Inflates the save-template dialog and finds its yes and no texts by id, once, in the
 * constructor.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of dialog_save_template: keep the current photos for the editor, or leave.
 */
class SaveDialogBinding(private val rootView: View) : ViewBinding {
    val txtYes: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_yes)!!
    val txtNo: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_no)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * When attachToParent is true and a parent is given, inflate returns the parent, so
         * rootView becomes the parent and txt_yes and txt_no are searched within it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            SaveDialogBinding(inflater.inflate(R.layout.dialog_save_template, parent, attachToParent))
    }
}
