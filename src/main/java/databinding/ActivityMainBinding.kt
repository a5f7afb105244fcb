/*
 * Looks up the main screen's views once at construction: the background, the template and my-video
 * entries, the VIP and settings icons, and the ad and cross-promotion slots.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.ads.cross.ViewCrossNative

/**
 * Binding of activity_main, the main screen.
 */
class ActivityMainBinding(private val rootView: View) : ViewBinding {
    /**
     * Any id missing from activity_main makes its lookup's !! throw while the binding is built.
     */
    val layoutCrossInter: FrameLayout = rootView.findViewById<FrameLayout>(R.id.layout_cross_inter)!!
    val imgBg: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.img_bg)!!
    val layoutTemplate: FrameLayout = rootView.findViewById<FrameLayout>(R.id.layout_template)!!
    val layoutTitle: LinearLayout = rootView.findViewById<LinearLayout>(R.id.layout_title)!!
    val layoutAds: FrameLayout = rootView.findViewById<FrameLayout>(R.id.layout_ads)!!
    /**
     * Typed as ViewCrossNative, so the layout must hold that custom view at this id or the
     * assignment throws ClassCastException.
     */
    val cross: ViewCrossNative = rootView.findViewById<ViewCrossNative>(R.id.cross)!!
    val icVip: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_vip)!!
    val icSetting: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_setting)!!
    val layoutCreateVideo: FrameLayout = rootView.findViewById<FrameLayout>(R.id.layout_create_video)!!
    val layoutMyVideo: FrameLayout = rootView.findViewById<FrameLayout>(R.id.layout_my_video)!!
    val rlLoadingAds: RelativeLayout = rootView.findViewById<RelativeLayout>(R.id.rl_loading_ads)!!
    val rlAds: RelativeLayout = rootView.findViewById<RelativeLayout>(R.id.rl_ads)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflated with no parent and not attached; the caller places getRoot, and the root's
         * layout_ attributes are not applied.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false))
    }
}
