/*
 * Wraps an already inflated item_background cell and finds its container, image, selection border
 * and name once. ItemTransitionBinding looks up the same four ids in the same layout, so renaming
 * any of them breaks both classes.
 */
package app.binding

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of item_background, a thumbnail with its name and selection border.
 */
class ItemBackgroundBinding(private val rootView: View) : ViewBinding {
    val layoutItem: ConstraintLayout = rootView.findViewById<ConstraintLayout>(R.id.layout_item)!!
    val img: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.img)!!
    val bgBorder: View = rootView.findViewById<View>(R.id.bg_border)!!
    val name: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.name)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * bind inflates nothing; it expects a view that already holds all four ids.
         */
        @JvmStatic
        fun bind(view: View) = ItemBackgroundBinding(view)
    }
}
