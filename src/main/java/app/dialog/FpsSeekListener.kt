/*
 * Maps the frame-rate seekbar's progress to a frame rate. The five stops 0, 25, 50, 75 and 100
 * select 24, 25, 30, 50 and 60 fps. Each stop highlights that label and passes the rate to
 * onHeightChanged.
 */
package app.dialog

import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class FpsSeekListener(private val dialog: QualityDialog) : OnSeekChangeListener {
    override fun onSeeking(seekParams: SeekParams) {
        // The reset runs before the match. A progress between stops, such as 40, therefore leaves
        // no label highlighted and fires no callback.
        dialog.resetFrameRateColors()
        val progress = seekParams.progress
        when (progress) {
            0 -> {
                dialog.binding.txt24fps.setTextColor(dialog.selectedColor)
                dialog.onHeightChanged?.invoke(24)
            }
            25 -> {
                dialog.binding.txt25fps.setTextColor(dialog.selectedColor)
                dialog.onHeightChanged?.invoke(25)
            }
            50 -> {
                dialog.binding.txt30fps.setTextColor(dialog.selectedColor)
                dialog.onHeightChanged?.invoke(30)
            }
            75 -> {
                dialog.binding.txt50fps.setTextColor(dialog.selectedColor)
                dialog.onHeightChanged?.invoke(50)
            }
            100 -> {
                dialog.binding.txt60fps.setTextColor(dialog.selectedColor)
                dialog.onHeightChanged?.invoke(60)
            }
        }
    }

    /**
     * Touch start and stop need no handling; only the live progress matters.
     */
    override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
    }
}
