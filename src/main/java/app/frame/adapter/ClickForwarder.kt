package app.frame.adapter

import android.view.View
import app.template.adapter.TemplateAdapter
import base.FileAdapter

// Forwards a click at [position] to the item listener of a FrameAdapter (kind 0) or a TemplateAdapter (any other kind)
class ClickForwarder(
    val target: FileAdapter<*, *>,
    val position: Int,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any kind other than 0 casts the target to TemplateAdapter, so a FrameAdapter passed with
        // a nonzero kind throws ClassCastException.
        when (kind) {
            0 -> (target as FrameAdapter).itemClickListener?.invoke(position)
            else -> (target as TemplateAdapter).onItemSelected?.invoke(position)
        }
    }
}
