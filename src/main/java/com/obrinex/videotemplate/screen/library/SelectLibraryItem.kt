/*
 * Switches the library screen to the folder at a position. It shows that folder's name and photos,
 * moves the folder selection mark to it, marks photos already picked with their pick order, and
 * then refreshes the photo grid.
 */
package com.obrinex.videotemplate.screen.library

class SelectLibraryItem(val activity: LibraryActivity, val position: Int): () -> Unit{

    override fun invoke() {
        val albums = activity.folderList
        // Tapping the folder that is already selected does nothing, so the grid and its marks stay
        // as they are.
        if (!albums[position].isSelected) {
            activity.binding.txtNameFolder.text = activity.folderList[position].nameFolder
            activity.imageList.clear()
            activity.imageList.addAll(activity.folderList[position].listPhoto)

            // Clears every earlier folder mark so only the tapped folder stays selected, and
            // refreshes each cleared row by its index.
            for (itemAlbum in activity.folderList) {
                if (itemAlbum.isSelected) {
                    itemAlbum.isSelected = false
                    activity.folderGalleryAdapter?.notifyItemChanged(activity.folderList.indexOf(itemAlbum))
                }
            }

            activity.folderList.get(position).isSelected = true
            activity.folderGalleryAdapter?.notifyItemChanged(position)

            // check image is selected
            for (selectedItem in activity.selectedImages) {
                for (item in activity.imageList) {
                    if (item.path == selectedItem.path) {
                        item.isSelected = true
                        // The number is the 1-based pick order; for example, the third entry in
                        // selectedImages shows 3.
                        item.number = activity.selectedImages.indexOf(selectedItem) + 1
                        break
                    }
                }
            }

            activity.photoLibraryAdapter?.notifyDataSetChanged()
        }

    }
}
