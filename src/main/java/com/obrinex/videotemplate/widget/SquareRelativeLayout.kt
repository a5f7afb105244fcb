package com.obrinex.videotemplate.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class SquareRelativeLayout: RelativeLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The height spec is replaced by the width spec, so a width of 300 yields 300 by 300.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Create a new equal spec to define the view as a square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    } //end onMeasure
}
