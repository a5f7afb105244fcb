package app.ui.tasks

import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import app.ui.tasks.f_2

/**
 * Type 0 hands position to target; any other type refreshes that row in videoAdapter.
 */
class IndexedRunnable(
  val position: Int,
  val type: Int,
  val target: Any,
) : Runnable {

  override fun run() {
    when (type) {
      0 -> {
        target as f_2.e_2
        target.c(position)
      }

      else -> {
        target as MyVideoActivity
        val adapter = target.videoAdapter
        adapter?.notifyItemChanged(position)
      }
    }
  }
}
