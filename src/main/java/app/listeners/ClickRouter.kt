package app.listeners

import android.view.View
import app.purchase.sheet.PurchaseBottomSheet

/**
 * One click handler for several screens' views: kind picks what a click on them does to target.
 */
class ClickRouter(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The upgrade sheet's Upgrade: the action its opener set (the paywall).
            12 -> (target as PurchaseBottomSheet).dismissCallback?.invoke()
        }
    }
}
