/*
 * Finds downloaded frame files and keeps the frame list's selection in step with the activity's
 * chosen frame path, notifying the adapter of each changed or moved item.
 */
package app.frame

import com.obrinex.videotemplate.screen.edit.fragment.frame.FragmentFrame
import java.io.File
import java.util.Collections

object FrameFileUtils {

    @JvmStatic
    fun findFramePath(frame: FragmentFrame, s: String): String {
        val directory = File("${frame.editActivity.filesDir}/template_downloaded/")
        if (directory.exists() && directory.isDirectory) {
            val directories = directory.listFiles()
            if ((directories?.size ?: 0) > 0) {
                for (item in directory.listFiles()!!) {
                    val itemPath = "${item.path}/frame/${frame.fileUtils.getFileNameFromPath(s)}"
                    // Example: "a/frame/x.json" becomes "a/frame/x_pro.json"; a name without
                    // ".json" is unchanged, so both checks test the same path.
                    val proPath = itemPath.replace(".json", "_pro.json")

                    if (File(itemPath).exists()) {
                        return itemPath
                    } else if (File(proPath).exists()) {
                        return proPath
                    }
                }
            }
        }
        return ""
    }

    /**
     * Expects at least one item when nothing is selected. A selected frame moves to index 1 when
     * there is one.
     */
    @JvmStatic
    fun sortSelectedFirst(frame: FragmentFrame) {
        // An empty framePath means no frame is chosen, so item 0 is selected and the edited flag
        // is cleared.
        if (frame.editActivity.framePath == "") {
            for (i in 1 until frame.frameItems.size) {
                frame.frameItems[i].isSelected = false
                frame.frameAdapter?.notifyItemChanged(i)
            }
            frame.frameItems[0].isSelected = true
            frame.editActivity.isEffectEdited = (false)
            frame.frameAdapter?.notifyItemChanged(0)
        } else {
            // If no path matches, selectedPos stays 1 and the swap changes nothing; with several
            // matches, the last one is moved and its isPro sets isEffectEdited.
            var selectedPos = 1
            for (i in 0 until frame.frameItems.size) {
                val mItemFrame = frame.frameItems[i]
                if (mItemFrame.path.equals(frame.editActivity.framePath, false)) {
                    selectedPos = i
                    mItemFrame.isSelected = true
                    frame.editActivity.isEffectEdited = (mItemFrame.isPro)
                    frame.editActivity.updateProExportIcon()
                } else {
                    mItemFrame.isSelected = false
                }
                frame.frameAdapter?.notifyItemChanged(i)
            }
            // Move the selected frame to the second position, which needs a second item.
            if (frame.frameItems.size > 1) {
                Collections.swap(frame.frameItems, selectedPos, 1)
                frame.frameAdapter?.notifyItemMoved(selectedPos, 1)
            }
        }
    }
}
