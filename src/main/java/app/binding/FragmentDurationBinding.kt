/*
 * Wraps an already inflated duration tab and finds its indicator seek bar and pro notice row by id
 * at construction.
 */
package app.binding

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.warkiz.widget.IndicatorSeekBar

/**
 * Binding of layout_fragment_duration: seconds per image and the pro note above 8 s.
 */
class FragmentDurationBinding(private val rootView: View) : ViewBinding {
    val seekbar: IndicatorSeekBar = rootView.findViewById<IndicatorSeekBar>(R.id.seekbar)!!
    val llPro: LinearLayout = rootView.findViewById<LinearLayout>(R.id.ll_pro)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * bind inflates nothing; the view passed must already contain both ids, or construction
         * throws NullPointerException.
         */
        @JvmStatic
        fun bind(view: View) = FragmentDurationBinding(view)
    }
}
