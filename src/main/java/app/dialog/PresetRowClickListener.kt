/*
 * Handles three more rows, picked by option: 0 picks 480p, 1 picks 2k and reports 1440, any other
 * value picks 30 fps. Each updates colors, seekbar and callback the same way as the other click
 * listeners.
 */
package app.dialog

import android.view.View

class PresetRowClickListener(private val dialog: QualityDialog, private val option: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (option) {
            0 -> {
                dialog.resetQualityColors()
                dialog.binding.txt480p.setTextColor(dialog.selectedColor)
                // 480p is the second stop: 25 when quality is 1440, 33 when it is 1080, otherwise
                // 50.
                dialog.binding.seekbarQuality.setProgress(when (dialog.quality) { 1440 -> 25f; 1080 -> 33f; else -> 50f })
                dialog.onWidthChanged?.invoke(480)
            }
            1 -> {
                dialog.resetQualityColors()
                dialog.binding.txt2k.setTextColor(dialog.selectedColor)
                dialog.binding.seekbarQuality.setProgress(100f)
                dialog.onWidthChanged?.invoke(1440)
            }
            else -> {
                dialog.resetFrameRateColors()
                dialog.binding.txt30fps.setTextColor(dialog.selectedColor)
                dialog.binding.seekbarFps.setProgress(50f)
                dialog.onHeightChanged?.invoke(30)
            }
        }
    }
}
