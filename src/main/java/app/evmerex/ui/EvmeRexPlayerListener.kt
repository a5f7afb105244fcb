/*
 * Reacts to player state changes for the share preview screen by updating the owning activity's
 * controls, seek bar and duration label. When playback is ready it hides the controls and sizes
 * the seek bar to the clip. When playback ends it shows the controls again, and a playback error
 * becomes a toast.
 */
package app.evmerex.ui

import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.share_temp.EvmeRexActivity
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player

class EvmeRexPlayerListener(private val activity: EvmeRexActivity) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                // Pending callbacks are cleared first, so an earlier queued show or hide cannot
                // override the hide posted next.
                activity.previewHandler.removeCallbacksAndMessages(null)
                activity.previewHandler.post(HideControlsRunnable(activity))
                activity.controlsVisible = false

                // The duration is in milliseconds and is cast to Int. If there is no player, both
                // the seek bar max and the label fall back to 0.
                activity.binding.seekbar.max = activity.player?.duration?.toInt() ?: 0
                activity.binding.txtDuration.text = activity.fileUtils.formatDuration(activity.player?.duration ?: 0L)
            }
            Player.STATE_ENDED -> {
                activity.controlsVisible = true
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
