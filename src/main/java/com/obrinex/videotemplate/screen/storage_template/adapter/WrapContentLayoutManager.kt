/*
 * Two-column grid layout manager that lays out children through GridLayoutManager, swallows any
 * IndexOutOfBoundsException thrown during layout, and turns off predictive item animations.
 */
package com.obrinex.videotemplate.screen.storage_template.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obrinex.videotemplate.screen.storage_template.StorageTemplateActivity

/**
 * A two-column grid; loading rows take both columns.
 */
class WrapContentLayoutManager(activity: StorageTemplateActivity?) : GridLayoutManager(activity, 2) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (_: IndexOutOfBoundsException) {
        }

    }

    /**
     * Returning false skips the pre-layout pass that predictive animations need.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
