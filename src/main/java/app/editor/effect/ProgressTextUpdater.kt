/*
 * Callback passing a label and a progress value, in reversed argument order, to the effect
 * screen's download dialog.
 */
package app.editor.effect

import com.obrinex.videotemplate.screen.edit.fragment.effect.FragmentEffect

class ProgressTextUpdater(val effect: FragmentEffect) : Function2<String, Int, Unit> {
    override fun invoke(text: String, progress: Int) {
        val binding = effect.editActivity.binding
        binding.dialogDownload.setProgress(progress, text)
    }
}
