package callbacks2

import app.model.ItemFrame
import com.obrinex.videotemplate.screen.edit.fragment.frame.FragmentFrame

/**
 * Selects the frame at [index] once its download has finished.
 */
class FrameDownloadCallback(
    @JvmField val fragment: FragmentFrame,
    @JvmField val index: Int
) : (ItemFrame) -> Unit {

    /**
     * The downloaded item is ignored; only the index captured at construction is selected.
     */
    override fun invoke(itemDownload: ItemFrame) = fragment.selectFrame(index)
}
