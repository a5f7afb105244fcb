package app.ui.action

import android.view.View

/**
 * One click handler for several screens' views: kind picks what a click on them does, to target
 * where the kind has one.
 */
class ActionClickListener(private val target: Any?, private val kind: Int) : View.OnClickListener {

    constructor(kind: Int) : this(null, kind)

    override fun onClick(v: View) {
        when (kind) {
            // 3: an overlay shown while an ad loads takes the clicks meant for the views below.
            3 -> Unit
        }
    }
}
