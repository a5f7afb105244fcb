/*
 * Resolves activity_splash's five views once, by id, when the binding is built: a PlayerView, an
 * image, a ProgressBar and two FrameLayouts. Any missing id fails at construction.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import com.google.android.exoplayer2.ui.PlayerView
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of activity_splash.
 */
class ActivitySplashBinding(private val rootView: View) : ViewBinding {
    /**
     * pvSplash must be a PlayerView in the layout, or the typed assignment throws.
     */
    val pvSplash: PlayerView = rootView.findViewById<PlayerView>(R.id.pv_splash)!!
    val imgAppName: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.img_app_name)!!
    val layoutCrossInter: FrameLayout = rootView.findViewById<FrameLayout>(R.id.layout_cross_inter)!!
    val prLoading: ProgressBar = rootView.findViewById<ProgressBar>(R.id.pr_loading)!!
    val adContainer: FrameLayout = rootView.findViewById<FrameLayout>(R.id.ad_container)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates with no parent and unattached, leaving attachment to the caller.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivitySplashBinding(inflater.inflate(R.layout.activity_splash, null, false))
    }
}
