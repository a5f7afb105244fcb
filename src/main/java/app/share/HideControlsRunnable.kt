package app.share

import com.obrinex.videotemplate.screen.share.ShareActivity

/**
 * Moves the seek bar to the player's position every 100 ms while the player exists; clearing
 * hideHandler stops it.
 */
class HideControlsRunnable(val activity: ShareActivity) : Runnable {
    override fun run() {
        val player = activity.player ?: return
        if (!activity.isSeeking) activity.binding.seekbar.progress = player.currentPosition.toInt()
        activity.hideHandler.postDelayed(this, 100)
    }
}
