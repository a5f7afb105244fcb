/*
 * Inflates item_background for a transition row and finds the same four views that
 * ItemBackgroundBinding finds: container, image, selection border and name.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of a transition row, laid out as item_background.
 */
class ItemTransitionBinding(private val rootView: View) : ViewBinding {
    val layoutItem: ConstraintLayout = rootView.findViewById<ConstraintLayout>(R.id.layout_item)!!
    val img: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.img)!!
    val bgBorder: View = rootView.findViewById<View>(R.id.bg_border)!!
    val name: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.name)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * The layout is item_background, so edits to it change both this row and
         * ItemBackgroundBinding; with attachToParent true, inflate returns the parent, and
         * rootView and the lookups would start from it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemTransitionBinding(inflater.inflate(R.layout.item_background, parent, attachToParent))
    }
}
