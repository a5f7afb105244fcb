/*
 * The action code passed at construction picks what a preview-screen click does: 0 opens a delete
 * dialog for the current video, and any other value toggles playback. Both branches work only
 * through the activity's shared state: pendingAction, deleteDialog, player, mainHandler and
 * leftScreen. leftScreen is written by PreviewPlayerListener.
 */
package preview

import android.view.View
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.preview_video.PreviewVideoActivity
import deletion.DeleteConfirmListener
import myvideo.DeleteFailCallback
import app.dialog2.DeleteVideoDialog

class PreviewActionClickListener(
    val activity: PreviewVideoActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // pendingAction is set before the uri check, so it is recorded even when the video
                // has no uri and no dialog appears.
                activity.pendingAction = activity.ACTION_OPEN_MY_VIDEO
                activity.video?.uri?.let { uri ->
                    activity.deleteDialog = DeleteVideoDialog(activity).also {
                        // The confirm listener gets the uri and the activity together with a
                        // DeleteFailCallback built on the same activity.
                        it.onConfirm = DeleteConfirmListener(uri, activity, DeleteFailCallback(activity))
                    }
                    activity.deleteDialog?.show()
                }
            }

            else -> {
                val isPlaying = activity.player?.isPlaying == true
                // Pausing also clears every pending callback and message on mainHandler, including
                // any ResetProgressRunnable posted earlier.
                if (isPlaying) {
                    activity.binding.icPlay.setImageResource(R.drawable.ic_pause_preview)
                    activity.player?.pause()
                    activity.mainHandler.removeCallbacksAndMessages(null)
                } else {
                    activity.binding.icPlay.setImageResource(R.drawable.ic_play_preview)
                    // Clearing the queue before posting keeps a single ResetProgressRunnable
                    // queued at a time.
                    activity.mainHandler.removeCallbacksAndMessages(null)
                    activity.mainHandler.post(ResetProgressRunnable(activity))

                    // leftScreen is true after STATE_ENDED. Seeking back to 0 returns the player
                    // to READY, where PreviewPlayerListener calls play(). So playback restarts
                    // from the beginning instead of play() being called at the end.
                    if (activity.leftScreen) {
                        activity.player?.seekTo(0L)
                    } else {
                        activity.player?.play()
                    }
                }
                // Both playback branches finish by showing the controls again.
                activity.showControlsTemporarily()
            }
        }
    }
}
