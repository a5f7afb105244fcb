/*
 * Inflates the player screen for one saved video and gathers its views: ExoPlayer's PlayerView and
 * a separate click view, the header and control containers, the back, delete, share and play
 * icons, a seek bar with duration text, and the ad layers. Each of the twelve lookups runs once,
 * at construction, and a missing id ends it with NullPointerException.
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
import androidx.viewbinding.ViewBinding
import com.google.android.exoplayer2.ui.PlayerView
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of activity_preview_video, the player of one of the user's videos.
 */
class PreviewVideoBinding(private val rootView: View) : ViewBinding {
    /**
     * PlayerView comes from ExoPlayer's ui package; the layout must declare that class at
     * play_view, or assigning the field throws ClassCastException.
     */
    val playView: PlayerView = rootView.findViewById<PlayerView>(R.id.play_view)!!
    val viewClickVideo: View = rootView.findViewById<View>(R.id.view_click_video)!!
    val layoutHeader: LinearLayout = rootView.findViewById<LinearLayout>(R.id.layout_header)!!
    val icBack: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_back)!!
    val icDelete: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_delete)!!
    val icShare: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_share)!!
    val icPlay: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_play)!!
    val layoutControl: LinearLayout = rootView.findViewById<LinearLayout>(R.id.layout_control)!!
    /**
     * This is the platform SeekBar, unlike the IndicatorSeekBar of the editor screen, so standard
     * OnSeekBarChangeListener callbacks apply.
     */
    val seekbar: SeekBar = rootView.findViewById<SeekBar>(R.id.seekbar)!!
    val txtDuration: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_duration)!!
    val layoutCrossInter: FrameLayout = rootView.findViewById<FrameLayout>(R.id.layout_cross_inter)!!
    val rlLoadingAds: RelativeLayout = rootView.findViewById<RelativeLayout>(R.id.rl_loading_ads)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates without a parent; the root's layout attributes take effect only once it is
         * added to a container.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            PreviewVideoBinding(inflater.inflate(R.layout.activity_preview_video, null, false))
    }
}
