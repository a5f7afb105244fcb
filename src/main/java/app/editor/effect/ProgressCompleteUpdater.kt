/*
 * Callback with no arguments that sets the effect screen's download dialog to 99 with the label
 * "99%".
 */
package app.editor.effect

import com.obrinex.videotemplate.screen.edit.fragment.effect.FragmentEffect

class ProgressCompleteUpdater(val effect: FragmentEffect) : Function0<Unit> {
    override fun invoke() {
        val binding = effect.editActivity.binding
        binding.dialogDownload.setProgress(99, "99%")
    }
}
