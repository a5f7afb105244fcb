/*
 * Mirrors a lifecycle owner's visibility into ForegroundTracker.isForeground, setting true on
 * ON_START and false on ON_STOP, and ignores every other event.
 */
package app.foreground

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ForegroundObserver(private val tracker: ForegroundTracker) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> tracker.isForeground = true
            Lifecycle.Event.ON_STOP -> tracker.isForeground = false
            else -> Unit
        }
    }
}
