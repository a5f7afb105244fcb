package app.editor.effect

import com.obrinex.videotemplate.screen.edit.fragment.effect.FragmentEffect

import java.util.Collections

import zf.j_2

/**
 * Marks the effect item whose name matches the activity's selected effect and moves it
 * to position 1; with no effect selected, marks the first item instead.
 */
fun refreshSelection(effect: FragmentEffect) {
    // An empty path means no effect is chosen, so item 0 is marked and the pro state cleared. This
    // needs a non-empty list, because effectList[0] throws otherwise.
    if (effect.hostActivity().effectPath == "") {
        for (i in 1 until effect.effectList.size) {
            effect.effectList[i].isSelected = false
            effect.effectAdapter?.notifyItemChanged(i)
        }
        effect.effectList[0].isSelected = true
        effect.hostActivity().isProEffect = false
        effect.effectAdapter?.notifyItemChanged(0)
    } else {
        // This defaults to 1, so with no match the swap below exchanges index 1 with itself. With
        // several matches, the last one wins.
        var selected = 1
        for (i in effect.effectList.indices) {
            val item = effect.effectList[i]
            val path = item.path
            // Items with a null path keep their flag but are still notified.
            if (path != null) {
                val existPath = effect.fileUtils().getNameWithoutPro(path)
                val strName: String =
                    effect.fileUtils().getNameWithoutPro(effect.hostActivity().effectPath)
                if (j_2.X(existPath, strName, false)) {
                    selected = i
                    item.isSelected = true
                    effect.hostActivity().isProEffect = item.isPro
                    effect.hostActivity().updateProState()
                } else {
                    item.isSelected = false
                }
            }
            effect.effectAdapter?.notifyItemChanged(i)
        }
        // Index 1 must exist. For example, a match at 4 moves to 1 and the old item 1 moves to 4.
        if (selected < effect.effectList.size && 1 < effect.effectList.size) {
            Collections.swap(effect.effectList, selected, 1)
            effect.effectAdapter?.notifyItemMoved(selected, 1)
        }
    }
}
