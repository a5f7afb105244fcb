/*
 * Looks up every view of the share screen once, when the binding is constructed. The activity then
 * reaches the player, its play and seek views, the share list and the ad slots as fields rather
 * than by id.
 */
package com.obrinex.videoeditor.videomaker.videotemplate.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.exoplayer2.ui.PlayerView
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.ads.cross.ViewCrossNative

/**
 * Binding of activity_evme_rex: the saved template video in a player, the share targets and the
 * native ad slot.
 */
class ActivityEvmeRexBinding(private val rootView: View) : ViewBinding {
    /**
     * Each lookup ends in !!, so a layout lacking any of these ids throws a NullPointerException
     * while the binding is built, not later on first use.
     */
    val icBack: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_back)!!
    val icHome: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_home)!!
    /**
     * The player view for the saved video; the play and seek views follow it.
     */
    val pvPreview: PlayerView = rootView.findViewById<PlayerView>(R.id.pv_preview)!!
    val bgPlay: View = rootView.findViewById<View>(R.id.bg_play)!!
    val icPlay: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_play)!!
    val layoutControl: View = rootView.findViewById<View>(R.id.layout_control)!!
    val seekbar: AppCompatSeekBar = rootView.findViewById<AppCompatSeekBar>(R.id.seekbar)!!
    val txtDuration: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_duration)!!
    val rclPlatform: RecyclerView = rootView.findViewById<RecyclerView>(R.id.rcl_platform)!!
    val layoutAds: View = rootView.findViewById<View>(R.id.layout_ads)!!
    val rlAds: RelativeLayout = rootView.findViewById<RelativeLayout>(R.id.rl_ads)!!
    val cross: ViewCrossNative = rootView.findViewById<ViewCrossNative>(R.id.cross)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflated with a null parent and not attached, so the root's layout_ attributes from the
         * XML are not applied and the caller places getRoot itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityEvmeRexBinding(inflater.inflate(R.layout.activity_evme_rex, null, false))
    }
}
