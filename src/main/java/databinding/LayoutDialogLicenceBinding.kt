/*
 * Wraps a dialog's already inflated view and finds its licence text and Copy button in it.
 */
package databinding

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of layout_dialog_licence, a track's licence text and its Copy button.
 */
class LayoutDialogLicenceBinding(private val rootView: View) : ViewBinding {
    val txtContent: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_content)!!
    val btnCopy: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.btn_copy)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * bind inflates nothing; the view passed in must already contain both ids.
         */
        @JvmStatic
        fun bind(view: View) = LayoutDialogLicenceBinding(view)
    }
}
