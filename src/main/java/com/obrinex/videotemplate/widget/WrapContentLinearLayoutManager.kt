/*
 * A LinearLayoutManager that catches IndexOutOfBoundsException during child layout and turns off
 * predictive item animations.
 */
package com.obrinex.videotemplate.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapContentLinearLayoutManager : LinearLayoutManager {

    /**
     * This constructor passes no context and sets a vertical, non-reversed layout.
     */
    constructor() : super(null, RecyclerView.VERTICAL, false)
    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attributeSet,
        defStyleAttr,
        defStyleRes
    )

    override fun onLayoutChildren(recycler : RecyclerView.Recycler, state : RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e : IndexOutOfBoundsException) {
            // Layout errors from stale positions are ignored on purpose
        }
    }

    /**
     * Returning false makes RecyclerView skip the predictive pre-layout pass, so item changes
     * animate as simple appear and disappear.
     */
    override fun supportsPredictiveItemAnimations() : Boolean {
        return false
    }
}
