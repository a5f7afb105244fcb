/*
 * ExoPlayer listener that keeps the preview screen in step with playback. On READY it clears
 * leftScreen, starts playing, shows the controls and restarts the ResetProgressRunnable. On ENDED
 * it sets leftScreen and leaves the header, control bar and play icon visible.
 * PreviewActionClickListener reads leftScreen to choose between seeking to 0 and calling play.
 */
package preview

import android.view.View
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.preview_video.PreviewVideoActivity
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player

class PreviewPlayerListener(
    val activity: PreviewVideoActivity
) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        when (state) {
            Player.STATE_READY -> {
                activity.leftScreen = false
                activity.player?.play()
                activity.showControlsTemporarily()
                // READY can be reached again after a seek, so pending work is cleared first to
                // keep only one runnable queued.
                activity.mainHandler.removeCallbacksAndMessages(null)
                activity.mainHandler.post(ResetProgressRunnable(activity))
            }

            Player.STATE_ENDED -> {
                activity.leftScreen = true
                activity.binding.layoutHeader.visibility = View.VISIBLE
                activity.binding.layoutControl.visibility = View.VISIBLE
                activity.binding.icPlay.visibility = View.VISIBLE
                activity.binding.icPlay.setImageResource(if (activity.player?.isPlaying == true) R.drawable.ic_play_preview else R.drawable.ic_pause_preview)
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // A playback error only shows a toast with play_video_fail; player state and leftScreen
        // are left as they are.
        activity.toast(activity.getString(R.string.play_video_fail))
    }
}
