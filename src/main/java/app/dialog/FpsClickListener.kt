/*
 * Click handler for three rows of the quality dialog, picked by option: 0 selects 720p, 1 selects
 * 24 fps, any other value selects 50 fps. Each branch clears its group's colors, highlights the
 * chosen label, moves the matching seekbar and reports the value.
 */
package app.dialog

import android.view.View

class FpsClickListener(private val dialog: QualityDialog, private val option: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (option) {
            0 -> {
                dialog.resetQualityColors()
                dialog.binding.txt720p.setTextColor(dialog.selectedColor)
                // The 720 stop depends on the dialog's quality: 50 at 1440, 66 at 1080, otherwise
                // 100.
                dialog.binding.seekbarQuality.setProgress(when (dialog.quality) { 1440 -> 50f; 1080 -> 66f; else -> 100f })
                dialog.onWidthChanged?.invoke(720)
            }
            1 -> {
                dialog.resetFrameRateColors()
                dialog.binding.txt24fps.setTextColor(dialog.selectedColor)
                dialog.binding.seekbarFps.setProgress(0f)
                dialog.onHeightChanged?.invoke(24)
            }
            else -> {
                dialog.resetFrameRateColors()
                dialog.binding.txt50fps.setTextColor(dialog.selectedColor)
                dialog.binding.seekbarFps.setProgress(75f)
                dialog.onHeightChanged?.invoke(50)
            }
        }
    }
}
