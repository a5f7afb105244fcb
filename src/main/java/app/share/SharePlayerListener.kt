/*
 * Reacts to player state on the share screen. When ready it restarts the control-hiding timer,
 * clears the ended flag and sizes the seekbar and duration label. When ended it sets the flag,
 * updates the play icon and toggles the controls, and playback errors show a toast.
 */
package app.share

import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.share.ShareActivity
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player

class SharePlayerListener(private val activity: ShareActivity) : Player.Listener {

    override fun onPlaybackStateChanged(state: Int) {
        when (state) {
            Player.STATE_READY -> {
                // Removing every pending callback first leaves only one HideControlsRunnable
                // queued.
                activity.hideHandler.removeCallbacksAndMessages(null)
                activity.hideHandler.post(HideControlsRunnable(activity))
                activity.nativeOrBannerFail = false
                // The duration in milliseconds becomes the seekbar max through toInt; a null
                // player gives 0.
                activity.binding.seekbar.max =
                    activity.player?.duration?.toInt() ?: 0
                activity.binding.txtDuration.text = activity.fileUtils.formatDuration(activity.player?.duration ?: 0L)
            }
            Player.STATE_ENDED -> {
                activity.nativeOrBannerFail = true
                activity.binding.icPlay.setImageResource(
                    if (activity.player?.isPlaying == true) R.drawable.ic_play_preview else R.drawable.ic_pause_preview
                )
                activity.toggleControls()
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        activity.toast(activity.getString(R.string.play_video_fail))
    }
}
