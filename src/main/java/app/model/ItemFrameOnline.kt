/*
 * Gson model of one frame from the online list, mapping snake_case JSON keys to properties. Every
 * field has a default, so keys missing from the JSON keep these values.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ItemFrameOnline(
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
