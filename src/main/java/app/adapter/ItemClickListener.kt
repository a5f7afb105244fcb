package app.adapter

import android.view.View
import app.template.adapter.TemplateAdapter
import base.FileAdapter

/**
 * Holds the position given at bind time, so clicks follow list changes only after the row is
 * rebound.
 */
class ItemClickListener(
    private val owner: FileAdapter<*, *>,
    private val position: Int,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // kind 0 belongs to a CategoryAdapter, any other value to a TemplateAdapter
        when (kind) {
            // A null callback makes the click do nothing; a kind that doesn't match the owner's
            // type throws ClassCastException.
            0 -> (owner as CategoryAdapter).onItemClick?.invoke(position)
            else -> (owner as TemplateAdapter).onItemSelected?.invoke(position)
        }
    }
}
