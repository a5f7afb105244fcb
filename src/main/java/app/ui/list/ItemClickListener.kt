/*
 * Forwards a click to the adapter's itemClickListener with the position fixed at construction.
 */
package app.ui.list

import android.view.View

class ItemClickListener(val adapter: EffectAdapter, val position: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        this.adapter.itemClickListener?.invoke(this.position)
    }
}
