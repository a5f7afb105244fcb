/*
 * Inflates the template preview screen and finds its back icon, ViewPager2, ad loading overlay and
 * cross-promotion container once, at construction.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of activity_preview_template, the pager of full template previews.
 */
class PreviewTemplateBinding(private val rootView: View) : ViewBinding {
    val icBack: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_back)!!
    /**
     * Pages come from whatever adapter is set on this ViewPager2; the binding only holds the pager
     * itself.
     */
    val viewpager: ViewPager2 = rootView.findViewById<ViewPager2>(R.id.viewpager)!!
    val rlLoadingAds: View = rootView.findViewById<View>(R.id.rl_loading_ads)!!
    val layoutCrossInter: FrameLayout = rootView.findViewById<FrameLayout>(R.id.layout_cross_inter)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates without a parent, so the root is detached until the caller places it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            PreviewTemplateBinding(inflater.inflate(R.layout.activity_preview_template, null, false))
    }
}
