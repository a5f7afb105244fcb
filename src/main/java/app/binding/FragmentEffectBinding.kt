/*
 * Inflates the effect tab from layout_fragment_template and finds its tag list and effect list
 * once, at construction.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of the effect tab: the category tags over the effects (layout_fragment_template).
 */
class FragmentEffectBinding(private val rootView: View) : ViewBinding {
    val rclTag: RecyclerView = rootView.findViewById<RecyclerView>(R.id.rcl_tag)!!
    val rcl: RecyclerView = rootView.findViewById<RecyclerView>(R.id.rcl)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * The layout name differs from this class's name, so any edit to layout_fragment_template
         * must keep the ids rcl_tag and rcl.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            FragmentEffectBinding(inflater.inflate(R.layout.layout_fragment_template, null, false))
    }
}
