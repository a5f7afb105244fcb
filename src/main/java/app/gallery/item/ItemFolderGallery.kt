/*
 * Holds one gallery folder with its images and a selection flag.
 */
package app.gallery.item

data class ItemFolderGallery(
    val nameFolder: String,
    val path: String?,
    val lastModified: Long,
    val listPhoto: MutableList<ItemImage>,
    var isSelected: Boolean = false
)
