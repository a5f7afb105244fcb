/*
 * Looks up the more-apps screen's views once: the back and info icons, the ad-choice label, the
 * app list, and its loading and empty states.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of activity_more_app.
 */
class ActivityMoreAppBinding(private val rootView: View) : ViewBinding {
    val icBack: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_back)!!
    val icInfo: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_info)!!
    val tvAdsChoice: TextView = rootView.findViewById<TextView>(R.id.tv_ads_choice)!!
    val rcl: RecyclerView = rootView.findViewById<RecyclerView>(R.id.rcl)!!
    /**
     * These are two views beside the list for its loading and empty states; the binding itself
     * sets none of their visibility.
     */
    val layoutLoading: View = rootView.findViewById<View>(R.id.layout_loading)!!
    val layoutEmpty: View = rootView.findViewById<View>(R.id.layout_empty)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflated without a parent, so the caller attaches getRoot.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityMoreAppBinding(inflater.inflate(R.layout.activity_more_app, null, false))
    }
}
