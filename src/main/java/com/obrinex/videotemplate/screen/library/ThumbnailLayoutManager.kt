/*
 * Horizontal, non-reversed layout whose params check resizes each child instead of validating it;
 * a 1000 px wide list gives 200 px items.
 */
package com.obrinex.videotemplate.screen.library

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ThumbnailLayoutManager(context: Context) : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
    // Each thumbnail takes a fifth of the list width
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        lp?.width = (width / 5.0f).toInt()
        // Always true, so RecyclerView keeps the resized params.
        return true
    }
}
