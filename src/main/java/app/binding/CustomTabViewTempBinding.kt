/*
 * Wraps custom_tab_view_temp, whose only looked-up view is txt_title. It can be inflated detached
 * or under a given parent.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of custom_tab_view_temp, the title view of one custom tab.
 */
class CustomTabViewTempBinding(private val rootView: View) : ViewBinding {
    val txtTitle: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_title)!!

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            CustomTabViewTempBinding(inflater.inflate(R.layout.custom_tab_view_temp, parent, attachToParent))
    }
}
