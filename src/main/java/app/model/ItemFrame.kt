/*
 * Holds one frame for display, with mutable selection and loading flags; every field has a
 * default, so any subset can be set.
 */
package app.model

data class ItemFrame(
    var name: String? = null,
    val previewPath: String? = null,
    var path: String? = null,
    var resId: Int? = null,
    var isSelected: Boolean = false,
    var isLoading: Boolean = false,
    var id: Int? = null,
    var categoryId: Int? = null,
    var categoryName: String? = null,
    var contentFile: String? = null,
    var thumbnailFile: String? = null,
    var size: Long = 0L,
    var isPro: Boolean = false,
)
