package com.obrinex.videotemplate.screen.library

class SelectLibraryItem(val activity: LibraryActivity, val position: Int): () -> Unit{

    override fun invoke() {
        val albums = activity.getAlbums()
        // Reselecting the album that is already selected does nothing; the image list is rebuilt
        // only when the album changes.
        if (!albums[position].isSelected) {
            activity.binding.textFolderName.text = activity.getAlbums()[position].nameFolder
            activity.getImages().clear()
            activity.getImages().addAll(activity.getAlbums()[position].listPhoto)

            // Every previously selected album is cleared and its row refreshed, so exactly one
            // album stays selected.
            for (itemAlbum in activity.getAlbums()) {
                if (itemAlbum.isSelected) {
                    itemAlbum.isSelected = false
                    activity.albumAdapter?.notifyItemChanged(activity.getAlbums().indexOf(itemAlbum))
                }
            }

            activity.getAlbums().get(position).isSelected = true
            activity.albumAdapter?.notifyItemChanged(position)

            // check image is selected
            for (selectedItem in activity.getSelectedImages()) {
                for (item in activity.getImages()) {
                    if (item.path == selectedItem.path) {
                        item.isSelected = true
                        // The number is the 1-based order of selection: the third selected image
                        // shows 3.
                        item.number = activity.getSelectedImages().indexOf(selectedItem) + 1
                        break
                    }
                }
            }

            activity.imageAdapter?.notifyDataSetChanged()
        }

    }
}
