/*
 * Inflates one tab of the option bar and finds its background container, icon and label once, in
 * the constructor.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of item_option_edit, one tab of the editor's option bar.
 */
class ItemOptionEditBinding(private val rootView: View) : ViewBinding {
    val background: LinearLayout = rootView.findViewById<LinearLayout>(R.id.background)!!
    val icon: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.icon)!!
    val name: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.name)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Passing attachToParent true with a parent makes inflate return the parent, so the three
         * lookups would search the parent and take the first match of each id.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemOptionEditBinding(inflater.inflate(R.layout.item_option_edit, parent, attachToParent))
    }
}
