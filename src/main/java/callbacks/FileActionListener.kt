package callbacks

import app.ui.tasks.IndexedRunnable
import com.obrinex.videotemplate.screen.my_video.MyVideoActivity

/**
 * Runs when the media scan of a renamed video ends, off the main thread; redraws its row there.
 */
class FileActionListener(private val activity: MyVideoActivity, private val position: Int) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread(IndexedRunnable(position, 1, activity))
    }
}
