/*
 * Links the seek bar to the preview animation. Touching it pauses playback, dragging moves the
 * animation, and releasing restarts the preview.
 */
package app.edittemplate

import android.widget.SeekBar
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity

class ProgressSeekBarListener(private val binding: EditTemplateActivity) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if(fromUser){
            // Only user drags move the animation; dividing by 1000 turns progress 500 into 0.5.
            binding.previewAnimationView.setProgress(progress.toFloat() / 1000)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        binding.pausePreview()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        binding.startPreview()
    }
}
