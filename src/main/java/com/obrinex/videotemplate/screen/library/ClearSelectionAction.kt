/*
 * Clears every image selection on this screen. Grid images are unselected, set to number 0 and
 * redrawn one row at a time. Images in folders whose isSelected is false are reset without a
 * redraw. Then the counter label and send button go to 0, and the strip list is emptied and
 * refreshed.
 */
package com.obrinex.videotemplate.screen.library

import app.library2.updateSendButton

class ClearSelectionAction(private val activity: LibraryActivity) : Function0<Unit> {
    override fun invoke() {
        for (image in activity.imageList) {
            if (image.isSelected) {
                image.isSelected = false
                image.number = 0
                // indexOf returns the first equal item's position, and that row is the one
                // redrawn.
                activity.photoLibraryAdapter?.notifyItemChanged(activity.imageList.indexOf(image))
            }
        }

        for (folder in activity.folderList) {
            if (!folder.isSelected) {
                for (image in folder.listPhoto) {
                    if (image.isSelected) {
                        image.isSelected = false
                        image.number = 0
                    }
                }
            }
        }

        activity.binding.txtNumber.text = "0"
        updateSendButton(activity, 0)

        activity.selectedImages.clear()

        activity.selectedPhotoAdapter?.notifyDataSetChanged()
    }
}
