package app.frame

import androidx.recyclerview.widget.AppUtils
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
                // The first folder in listing order that holds a match wins.
                for (item in directory.listFiles()!!) {
                    val itemPath = "${item.path}/frame/${frame.fileUtils.getFileNameFromPath(s)}"
                    // Every ".json" in the path is replaced, not only the extension.
                    val proPath = itemPath.replace(".json", "_pro.json")

                    if (AppUtils.isFileExists((itemPath))) {
                        return itemPath
                    } else if (AppUtils.isFileExists((proPath))) {
                        return proPath
                    }
                }
            }
        }
        return ""
    }

    /**
     * Expects at least one item when nothing is selected, and at least two otherwise, because
     * index 1 is swapped.
     */
    @JvmStatic
    fun sortSelectedFirst(frame: FragmentFrame) {
        if (frame.editActivity.selectedFramePath == "") {
            // Starts at 1 because item 0 is selected just below.
            for (i in 1 until frame.frameItems.size) {
                frame.frameItems[i].isSelected = false
                frame.frameAdapter?.notifyItemChanged(i)
            }
            frame.frameItems[0].isSelected = true
            frame.editActivity.isProFrame = (false)
            frame.frameAdapter?.notifyItemChanged(0)
        } else {
            // With no match this stays 1, so the swap and move below change nothing.
            var selectedPos = 1
            for (i in 0 until frame.frameItems.size) {
                val mItemFrame = frame.frameItems[i]
                // Match is case-sensitive. If several items match, all are marked selected and the
                // last one is moved.
                if (mItemFrame._path.equals(frame.editActivity.selectedFramePath, false)) {
                    selectedPos = i
                    mItemFrame.isSelected = true
                    frame.editActivity.isProFrame = (mItemFrame.isPro)
                    frame.editActivity.updateProState()
                } else {
                    mItemFrame.isSelected = false
                }
                frame.frameAdapter?.notifyItemChanged(i)
            }
            // Move the selected frame to the second position
            Collections.swap(frame.frameItems, selectedPos, 1)
            frame.frameAdapter?.notifyItemMoved(selectedPos, 1)
        }
    }
}
