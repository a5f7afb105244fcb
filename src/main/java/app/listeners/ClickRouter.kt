package app.listeners

import android.view.View

/**
 * One click handler for several screens' views: kind picks what a click on them does to target.
 */
class ClickRouter(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
        }
    }
}
