/*
 * Holds one gallery image: its path, optional key, number, dimensions and selection state.
 */
package app.gallery.item

data class ItemImage(
    var path: String,
    var key: String? = "",
    var number: Int = 0,
    var isSelected: Boolean = false,
    var width: Int = 0,
    var height: Int = 0
)
