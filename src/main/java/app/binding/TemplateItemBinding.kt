/*
 * Wraps one inflated item_template_store view and looks up its preview animation, loading spinner
 * and ad container once, so an adapter reuses these references on each bind.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of item_template_store: one store template playing its preview, or a native ad.
 */
class TemplateItemBinding(private val rootView: View) : ViewBinding {
    /**
     * The !! makes construction throw at once if the layout lacks this id.
     */
    val animationView: LottieAnimationView = rootView.findViewById<LottieAnimationView>(R.id.animation_view)!!
    val prLoading: ProgressBar = rootView.findViewById<ProgressBar>(R.id.pr_loading)!!
    val layoutAds: FrameLayout = rootView.findViewById<FrameLayout>(R.id.layout_ads)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates without attaching to parent, which a RecyclerView row needs.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?) =
            TemplateItemBinding(inflater.inflate(R.layout.item_template_store, parent, false))
    }
}
