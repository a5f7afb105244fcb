/*
 * Click handler, bound to an action code, for the preview screen's back button and for toggling
 * its header, control bar and play icon together.
 */
package preview

import android.view.View
import com.obrinex.videotemplate.screen.preview_video.PreviewVideoActivity

class PreviewControlClickListener(
    val activity: PreviewVideoActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Action 0 goes back; any other action toggles the playback controls
        when (action) {
            0 -> {
                // The flag is set before onBackPressed, so it is already true while the back
                // handling runs.
                activity.isClickViewBack = true
                activity.onBackPressed()
            }

            else -> {
                // The play icon's visibility stands for all three views. Hiding uses INVISIBLE,
                // which keeps their layout space, and showing is delegated to
                // showControlsTemporarily.
                if (activity.binding.icPlay.visibility == View.VISIBLE) {
                    activity.binding.layoutHeader.visibility = View.INVISIBLE
                    activity.binding.layoutControl.visibility = View.INVISIBLE
                    activity.binding.icPlay.visibility = View.INVISIBLE
                } else {
                    activity.showControlsTemporarily()
                }
            }
        }
    }
}
