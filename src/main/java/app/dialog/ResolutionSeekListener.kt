/*
 * Turns the resolution seekbar's progress into a resolution choice on a scale set by
 * dialog.quality. The top stop is always that quality's own resolution, and the lower stops step
 * down through 720, 480 and 320. Label colors are reset on every move. The chosen label is
 * highlighted and onWidthChanged called only when the progress lands exactly on a stop.
 */
package app.dialog

import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class ResolutionSeekListener(private val dialog: QualityDialog) : OnSeekChangeListener {
    override fun onSeeking(seekParams: SeekParams) {
        // The reset runs first for every quality. Any other quality value, or a progress between
        // stops such as 40, therefore leaves no label highlighted and sends no callback.
        dialog.resetQualityColors()
        val progress = seekParams.progress
        // Quality 1440 gives five stops 25 apart: 0, 25, 50, 75 and 100 select 320, 480, 720, 1080
        // and 1440.
        if (dialog.quality == 1440) {
            if (progress != 0) {
                if (progress != 25) {
                    if (progress != 50) {
                        if (progress != 75) {
                            if (progress == 100) {
                                dialog.binding.txt2k.setTextColor(dialog.selectedColor)
                                dialog.onWidthChanged?.invoke(1440)
                            }
                        } else {
                            dialog.binding.txt1080p.setTextColor(dialog.selectedColor)
                            dialog.onWidthChanged?.invoke(1080)
                        }
                    } else {
                        dialog.binding.txt720p.setTextColor(dialog.selectedColor)
                        dialog.onWidthChanged?.invoke(720)
                    }
                } else {
                    dialog.binding.txt480p.setTextColor(dialog.selectedColor)
                    dialog.onWidthChanged?.invoke(480)
                }
            } else {
                dialog.binding.txt320p.setTextColor(dialog.selectedColor)
                dialog.onWidthChanged?.invoke(320)
            }
        } else if (dialog.quality == 1080) {
            if (progress != 0) {
                if (progress != 33) {
                    if (progress != 67) {
                        if (progress == 100) {
                            dialog.binding.txt1080p.setTextColor(dialog.selectedColor)
                            dialog.onWidthChanged?.invoke(1080)
                        }
                    } else {
                        dialog.binding.txt720p.setTextColor(dialog.selectedColor)
                        dialog.onWidthChanged?.invoke(720)
                    }
                } else {
                    dialog.binding.txt480p.setTextColor(dialog.selectedColor)
                    dialog.onWidthChanged?.invoke(480)
                }
            } else {
                dialog.binding.txt320p.setTextColor(dialog.selectedColor)
                dialog.onWidthChanged?.invoke(320)
            }
        } else if (dialog.quality == 720) {
            if (progress != 0) {
                if (progress != 50) {
                    if (progress == 100) {
                        dialog.binding.txt720p.setTextColor(dialog.selectedColor)
                        dialog.onWidthChanged?.invoke(720)
                    }
                } else {
                    dialog.binding.txt480p.setTextColor(dialog.selectedColor)
                    dialog.onWidthChanged?.invoke(480)
                }
            } else {
                dialog.binding.txt320p.setTextColor(dialog.selectedColor)
                dialog.onWidthChanged?.invoke(320)
            }
        }
    }

    /**
     * Touch start and stop are ignored; the selection follows onSeeking alone.
     */
    override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
    }
}
