// Stand-in for com.github.warkiz:IndicatorSeekBar (not served): a platform SeekBar that reports to
// an OnSeekChangeListener; the range comes from android:min/android:max, the position is progress.
package com.warkiz.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import kotlin.math.roundToInt

class IndicatorSeekBar(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {

    fun setProgress(progress: Float) = setProgress(progress.roundToInt())

    fun setOnSeekChangeListener(listener: OnSeekChangeListener?) {
        setOnSeekBarChangeListener(if (listener == null) null else object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) =
                listener.onSeeking(SeekParams(this@IndicatorSeekBar, progress, fromUser))

            override fun onStartTrackingTouch(seekBar: SeekBar) = listener.onStartTrackingTouch(this@IndicatorSeekBar)

            override fun onStopTrackingTouch(seekBar: SeekBar) = listener.onStopTrackingTouch(this@IndicatorSeekBar)
        })
    }
}

/**
 * One position change: the bar, its new progress and whether the user moved it.
 */
class SeekParams(@JvmField val seekBar: IndicatorSeekBar, @JvmField val progress: Int, @JvmField val fromUser: Boolean)
