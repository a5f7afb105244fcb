/*
 * Handles taps on the share screen, with action choosing what happens: 0 opens the render
 * progress, and any other value toggles playback. The toggle clears the done state, swaps the play
 * icon and pauses or resumes the player. It then shows the controls and has hideControlsDelayed
 * hide them again.
 */
package app.share

import android.view.View
import androidx.core.view.isVisible
import app.share2.showRenderProgress
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.share.ShareActivity

class ShareClickListener(
    val activity: ShareActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.showRenderProgress()
            }
            else -> {
                // Hiding the done icon also restores the share label, taking the screen out of its
                // finished state.
                if (activity.binding.icDone.isVisible) {
                    activity.binding.icDone.isVisible = false
                    activity.binding.txtShare.text = activity.getString(R.string.share_video)
                }
                // A null player counts as not playing, so each player call is skipped while the
                // icons still change.
                if (activity.player?.isPlaying == true) {
                    activity.binding.icPlay.setImageResource(R.drawable.ic_play_share)
                    activity.player?.pause()
                } else {
                    activity.binding.icPlay.setImageResource(R.drawable.ic_pause_share)
                    // SharePlayerListener sets this flag when playback ends and clears it when
                    // ready, so a tap after the end seeks to 0 instead of calling play.
                    if (activity.nativeOrBannerFail)
                        activity.player?.seekTo(0L)
                    else
                        activity.player?.play()
                }
                activity.binding.icPlay.isVisible = true
                activity.binding.layoutControl.isVisible = true
                activity.hideControlsDelayed()
            }
        }
    }
}
