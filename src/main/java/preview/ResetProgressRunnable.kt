package preview

import com.obrinex.videotemplate.screen.preview_video.PreviewVideoActivity

/**
 * Moves the seek bar to the player's position every 100 ms while it plays; clearing mainHandler
 * stops it.
 */
class ResetProgressRunnable(val activity: PreviewVideoActivity) : Runnable {
    override fun run() {
        val player = activity.player ?: return
        activity.binding.seekbar.progress = player.currentPosition.toInt()
        if (player.isPlaying) {
            activity.mainHandler.postDelayed(this, 100)
        }
    }
}
