package callbacks2

import com.obrinex.videotemplate.screen.edit.fragment.frame.FragmentFrame

/**
 * Passes a selected tag index on to the frame fragment.
 */
class FrameIndexCallback(
    @JvmField val frame: FragmentFrame
) : (Int) -> Unit {

    /**
     * The index is passed on unchanged, with no range check here.
     */
    override fun invoke(index: Int) = frame.onTagSelected(index)
}
