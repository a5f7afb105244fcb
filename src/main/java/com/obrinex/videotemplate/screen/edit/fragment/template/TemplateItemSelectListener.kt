/*
 * Tap callback bound to one adapter position: it clears the fragment's current selection, marks
 * the tapped template selected, refreshes that row, and has the edit activity apply the template.
 */
package com.obrinex.videotemplate.screen.edit.fragment.template

import com.obrinex.videotemplate.screen.edit.fragment.template.model.ItemTemplateEdit

class TemplateItemSelectListener(
    private val fragment: FragmentTemplate,
    private val position: Int
) : (ItemTemplateEdit) -> Unit {
    override fun invoke(itemDown: ItemTemplateEdit) {
        fragment.run {
            run {
                clearSelection()
                itemDown.isSelected = true
                templateAdapter?.notifyItemChanged(position)
                editActivity.applyTemplate(itemDown)
            }

        }
    }
}
