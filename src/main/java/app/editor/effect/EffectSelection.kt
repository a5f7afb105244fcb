/*
 * Sets the selected flag across the effect list to match the activity's effectPath, and tells the
 * adapter about every row it visits.
 */
package app.editor.effect

import com.obrinex.videotemplate.screen.edit.fragment.effect.FragmentEffect

import java.util.Collections

/**
 * Marks the effect item whose name matches the activity's selected effect and moves it
 * to position 1; with no effect selected, marks the first item instead.
 */
fun refreshSelection(effect: FragmentEffect) {
    // With an empty effectPath only row 0 is marked selected and isMusicEdited is cleared;
    // items[0] throws on an empty list.
    if (effect.editActivity.effectPath == "") {
        for (i in 1 until effect.items.size) {
            effect.items[i].isSelected = false
            effect.effectAdapter?.notifyItemChanged(i)
        }
        effect.items[0].isSelected = true
        effect.editActivity.isMusicEdited = false
        effect.effectAdapter?.notifyItemChanged(0)
    } else {
        var selected = 1
        for (i in effect.items.indices) {
            val item = effect.items[i]
            val path = item.path
            // Rows with a null path keep their old flag. Names from getNameWithoutPro are compared
            // case-sensitively, and if several match they all stay selected while the last one
            // sets selected.
            if (path != null) {
                val existPath = effect.fileUtils.getNameWithoutPro(path)
                val strName: String =
                    effect.fileUtils.getNameWithoutPro(effect.editActivity.effectPath)
                if (existPath.equals(strName, false)) {
                    selected = i
                    item.isSelected = true
                    effect.editActivity.isMusicEdited = item.isPro
                    effect.editActivity.updateProExportIcon()
                } else {
                    item.isSelected = false
                }
            }
            effect.effectAdapter?.notifyItemChanged(i)
        }
        // selected starts at 1, so with no match row 1 swaps with itself; a match at 4 trades rows
        // 4 and 1.
        if (selected < effect.items.size && 1 < effect.items.size) {
            Collections.swap(effect.items, selected, 1)
            effect.effectAdapter?.notifyItemMoved(selected, 1)
        }
    }
}
