package app.editor.effect

import com.obrinex.videotemplate.screen.edit.fragment.effect.FragmentEffect
import app.binding.EditActivityBinding

class ProgressCompleteUpdater(val effect: FragmentEffect) : Function0<Unit> {
    override fun invoke() {
        val binding = effect.hostActivity().getBinding() as EditActivityBinding
        // The loading view is held at a fixed 99% rather than 100%.
        binding.loadingView.setProgress(99, "99%")
    }
}
