/*
 * Inflates the option bar's back tile and exposes only its root, since no child view is looked up.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of item_option_back, the option bar's back tile.
 */
class ItemOptionBackBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * With attachToParent true and a parent given, inflate returns the parent, so getRoot
         * would return the parent rather than the tile.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemOptionBackBinding(inflater.inflate(R.layout.item_option_back, parent, attachToParent))
    }
}
