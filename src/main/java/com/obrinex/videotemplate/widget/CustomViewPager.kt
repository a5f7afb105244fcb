/*
 * A ViewPager whose swiping can be switched off with pagingEnabled. When it is off, both touch
 * handlers return false, so the pager neither intercepts nor consumes touches.
 */
package com.obrinex.videotemplate.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    var pagingEnabled: Boolean = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (this.pagingEnabled) {
            // Any IllegalArgumentException thrown by the base ViewPager handling is caught, and
            // the event is treated as not handled.
            try {
                super.onInterceptTouchEvent(event)
            } catch (exception: IllegalArgumentException) {
                false
            }

        } else false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (this.pagingEnabled) {
            try {
                super.onTouchEvent(event)
            } catch (exception: IllegalArgumentException) {
                false
            }

        } else false
    }
}
