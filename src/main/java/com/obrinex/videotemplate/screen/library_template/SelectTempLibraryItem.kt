/*
 * Switches the template library to the folder at a position. It loads that folder's photos into
 * imageItems, moves the folder selection mark, re-marks photos whose path matches an entry in
 * subImageItems with that entry's 1-based order, and refreshes both adapters.
 */
package com.obrinex.videotemplate.screen.library_template

class SelectTempLibraryItem(val activity: TempLibraryActivity, val position: Int): () -> Unit{

    override fun invoke() {
        val templateItems = activity.templateItems
        val imageItems = activity.imageItems
        val subImageItems = activity.subImageItems

        // Tapping the folder that is already selected leaves everything unchanged.
        if (!templateItems[position].isSelected) {
            activity.binding.txtNameFolder.text = templateItems[position].nameFolder
            imageItems.clear()
            imageItems.addAll(templateItems[position].listPhoto)

            // Every previously marked folder is unmarked and its row refreshed, so only one folder
            // stays marked.
            for (itemAlbum in templateItems) {
                if (itemAlbum.isSelected) {
                    itemAlbum.isSelected = false
                    activity.templateAdapter?.notifyItemChanged(templateItems.indexOf(itemAlbum))
                }
            }

            templateItems[position].isSelected = true
            activity.templateAdapter?.notifyItemChanged(position)

            // check image is selected
            for (selectedItem in subImageItems) {
                for (item in imageItems) {
                    // An entry with an empty path ends its inner scan at once and marks nothing.
                    // It still takes up a position, so for [empty, "b"] the image at "b" gets
                    // number 2.
                    if (selectedItem.path.isNotEmpty()) {
                        if (item.path == selectedItem.path) {
                            item.isSelected = true
                            item.number = subImageItems.indexOf(selectedItem) + 1
                            // Stops at the first matching image, so each entry marks at most one
                            // image.
                            break
                        }
                    } else {
                        break
                    }
                }
            }

            activity.imageAdapter?.notifyDataSetChanged()
        }
    }
}
