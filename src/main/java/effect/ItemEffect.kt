/*
 * Mutable description of one effect: name, preview path, an optional file path or resource id,
 * category and size metadata, and selected, loading and pro flags.
 */
package effect

data class ItemEffect(
    var name: String = "",
    val previewPath: String = "",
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
    var isPro: Boolean = false
)
