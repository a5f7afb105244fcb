package com.obrinex.videotemplate.screen.storage_template.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obrinex.videotemplate.screen.storage_template.StorageTemplateActivity

/**
 * Span count 1 gives a single-column grid.
 */
class WrapContentLayoutManager(activity: StorageTemplateActivity?) : GridLayoutManager(activity, 1) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // An index error during layout is dropped, so that layout pass is skipped instead of
        // crashing.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (_: IndexOutOfBoundsException) {
        }

    }

    override fun D0(): Boolean {
        return false
    }
}
