package app.evmerex.ui

import android.view.View
import com.obrinex.videotemplate.screen.share_temp.EvmeRexActivity

/** Hides the play icon and the seek controls once the video is ready. */
class HideControlsRunnable(private val activity: EvmeRexActivity) : Runnable {
    override fun run() {
        activity.binding.icPlay.visibility = View.GONE
        activity.binding.layoutControl.visibility = View.GONE
    }
}
