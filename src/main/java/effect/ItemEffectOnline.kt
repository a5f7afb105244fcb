/*
 * Gson model for one online effect entry. Each field is bound by @SerializedName to a snake_case
 * JSON key. Every constructor parameter has a default, so an instance built without arguments
 * holds empty strings, zero or false.
 */
package effect

import com.google.gson.annotations.SerializedName

/**
 * size arrives as a String here, while ItemEffect keeps size as a Long.
 */
data class ItemEffectOnline(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("size")
    val size: String = "",
    @SerializedName("content_file")
    val contentFile: String = "",
    @SerializedName("tag")
    val tag: String = "",
    @SerializedName("created_at")
    val created_at: String = "",
    @SerializedName("updated_at")
    val updated_at: String = "",
    @SerializedName("thumbnail_file")
    val thumbnailFile: String = "",
    @SerializedName("category_id")
    val categoryId: Int = 0,
    @SerializedName("category_name")
    val categoryName: String = "",
    @SerializedName("priority")
    val priority: Int = 0,
    @SerializedName("is_pro")
    val isPro: Boolean = false,
)
