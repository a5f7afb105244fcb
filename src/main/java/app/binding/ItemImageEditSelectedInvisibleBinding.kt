/*
 * Inflates an empty placeholder cell and exposes only its root, as no child view is looked up.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of item_image_edit_selected_invisible, an empty placeholder cell.
 */
class ItemImageEditSelectedInvisibleBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * With a parent and attachToParent false, the root gets layout params from the parent but
         * stays detached, so the caller adds it later.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemImageEditSelectedInvisibleBinding(inflater.inflate(R.layout.item_image_edit_selected_invisible, parent, attachToParent))
    }
}
