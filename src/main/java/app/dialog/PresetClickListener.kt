/*
 * Handles four preset rows, picked by option: 0 picks 320p, 1 picks 1080p, 2 picks 25 fps, any
 * other value picks 60 fps. Resolutions go to onWidthChanged and frame rates to onHeightChanged,
 * after the group's colors are reset and its seekbar is moved to the matching stop.
 */
package app.dialog

import android.view.View

class PresetClickListener(private val dialog: QualityDialog, private val option: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (option) {
            0 -> {
                dialog.resetQualityColors()
                dialog.binding.txt320p.setTextColor(dialog.selectedColor)
                dialog.binding.seekbarQuality.setProgress(0f)
                dialog.onWidthChanged?.invoke(320)
            }
            1 -> {
                dialog.resetQualityColors()
                dialog.binding.txt1080p.setTextColor(dialog.selectedColor)
                // 1080p sits at 75 on the five-stop bar used when quality is 1440, and at the end,
                // 100, otherwise.
                dialog.binding.seekbarQuality.setProgress(if (dialog.quality == 1440) 75f else 100f)
                dialog.onWidthChanged?.invoke(1080)
            }
            2 -> {
                dialog.resetFrameRateColors()
                dialog.binding.txt25fps.setTextColor(dialog.selectedColor)
                dialog.binding.seekbarFps.setProgress(25f)
                dialog.onHeightChanged?.invoke(25)
            }
            else -> {
                dialog.resetFrameRateColors()
                dialog.binding.txt60fps.setTextColor(dialog.selectedColor)
                dialog.binding.seekbarFps.setProgress(100f)
                dialog.onHeightChanged?.invoke(60)
            }
        }
    }
}
