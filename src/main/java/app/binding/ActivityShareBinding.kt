/*
 * Resolves activity_share's views once, by id, from the inflated root. The layout_export subtree
 * is wrapped in a NativeAdProgressBinding, so the overlay's views are reached through that nested
 * binding rather than through fields here. Construction fails right away if any id, including
 * layout_export, is missing.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.exoplayer2.ui.PlayerView
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.ads.cross.ViewCrossNative

/**
 * Binding of activity_share. The export overlay (layout_export) comes last in the layout, so the
 * screen's own cross and rl_ads are found before the overlay's.
 */
class ActivityShareBinding(private val rootView: View) : ViewBinding {
    val icBack: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_back)!!
    val icHome: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_home)!!
    val txtTitle: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_title)!!
    /**
     * pvPreview is the preview's PlayerView; a different view class under this id fails the typed
     * assignment at construction.
     */
    val pvPreview: PlayerView = rootView.findViewById<PlayerView>(R.id.pv_preview)!!
    val icPlay: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_play)!!
    val layoutControl: LinearLayout = rootView.findViewById<LinearLayout>(R.id.layout_control)!!
    val seekbar: SeekBar = rootView.findViewById<SeekBar>(R.id.seekbar)!!
    val txtDuration: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_duration)!!
    val bgPlay: FrameLayout = rootView.findViewById<FrameLayout>(R.id.bg_play)!!
    val icDone: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_done)!!
    val txtShare: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_share)!!
    val rclPlatform: RecyclerView = rootView.findViewById<RecyclerView>(R.id.rcl_platform)!!
    val layoutAds: FrameLayout = rootView.findViewById<FrameLayout>(R.id.layout_ads)!!
    val cross: ViewCrossNative = rootView.findViewById<ViewCrossNative>(R.id.cross)!!
    val rlAds: RelativeLayout = rootView.findViewById<RelativeLayout>(R.id.rl_ads)!!
    /**
     * The nested binding receives only the layout_export view. If layout_export is missing, the !!
     * fails before bind is called.
     */
    val layoutExport: NativeAdProgressBinding = NativeAdProgressBinding.bind(rootView.findViewById(R.id.layout_export)!!)

    /**
     * Returns the root that both this binding and the nested layoutExport binding were built from.
     */
    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates unattached with no parent, so the caller attaches the root itself, and the
         * root's layout_ attributes apply only then.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityShareBinding(inflater.inflate(R.layout.activity_share, null, false))
    }
}
