/*
 * Type 0 passes position to a font callback's onFontRetrievalFailed as the failure reason; any
 * other type refreshes that row in MyVideoActivity's video adapter, if one is set.
 */
package app.ui.tasks

import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import androidx.core.content.res.ResourcesCompat

class IndexedRunnable(
  val position: Int,
  val type: Int,
  val target: Any,
) : Runnable {

  override fun run() {
    when (type) {
      0 -> {
        target as ResourcesCompat.FontCallback
        target.onFontRetrievalFailed(position)
      }

      else -> {
        target as MyVideoActivity
        val adapter = target.videoAdapter
        adapter?.notifyItemChanged(position)
      }
    }
  }
}
