/*
 * Touch listener for the template preview that stores the touch start in the adapter's touchStartX
 * and touchStartY and, when the finger lifts after a swipe, logs a TempNewFeed_Slide event.
 */
package app.editor.preview

import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import app.database.AnalyticsEvent
import analytics.AnalyticsLogger

/**
 * Logs an analytics event when a mostly horizontal swipe of more than 200 px ends.
 */
class SwipeTouchListener(
    val owner: PreviewTemplateAdapter
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val adapter = owner
        val action = event.action
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                val diffX = event.x - adapter.touchStartX
                val diffY = event.y - adapter.touchStartY
                // Horizontal travel must be at least the vertical travel and over 200 px: a lift
                // from x 100 to 350 with y moving 40 is logged.
                if (Math.abs(diffX) >= Math.abs(diffY) && Math.abs(event.x - adapter.touchStartX) > 200) {
                    if (AnalyticsLogger.instance == null) {
                        AnalyticsLogger.instance = AnalyticsLogger()
                    }
                    val logger = AnalyticsLogger.instance
                    logger!!.logEvent2(AnalyticsEvent(
                        "TempNewFeed_Slide",
                        Bundle()
                    ))
                }
            }
        } else {
            adapter.touchStartX = event.x
            adapter.touchStartY = event.y
        }
        // Returning true consumes every event, so the later events of the gesture keep reaching
        // this listener.
        return true
    }
}
