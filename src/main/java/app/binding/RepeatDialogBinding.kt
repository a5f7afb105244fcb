/*
 * Inflates the repeat-photos dialog and finds its yes and no texts by id, once, in the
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
 * Binding of dialog_repeat_image: choose more photos, or let the template repeat them.
 */
class RepeatDialogBinding(private val rootView: View) : ViewBinding {
    val btnYes: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.btn_yes)!!
    val btnNo: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.btn_no)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * When attachToParent is true and a parent is given, inflate returns the parent, so
         * rootView becomes the parent and btn_yes and btn_no are searched within it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            RepeatDialogBinding(inflater.inflate(R.layout.dialog_repeat_image, parent, attachToParent))
    }
}
