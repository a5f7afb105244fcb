/*
 * Holds one online edit template as Gson reads it from JSON. Each property takes its JSON key from
 * @SerializedName, not from its own name: for example "track_file" fills musicPath. So renaming a
 * property leaves the mapping unchanged, while editing a key string breaks it.
 */
package com.obrinex.videotemplate.screen.edit.fragment.template.model

import com.google.gson.annotations.SerializedName

data class ItemTemplateEditOnline(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("name")
    var name: String,
    @SerializedName("category_id")
    var categoryId: Int? = null,
    @SerializedName("category_name")
    var categoryName: String? = null,
    @SerializedName("track_file")
    var musicPath: String,
    @SerializedName("frame_file")
    var framePath: String = "",
    @SerializedName("effect_file")
    var effectPath: String = "",
    @SerializedName("size")
    var size: Long = 0,
    @SerializedName("content_file")
    var contentFile: String? = null,
    @SerializedName("thumbnail_file")
    var thumbnailFile: String = "",
    @SerializedName("tag")
    var tag: String? = null,
    @SerializedName("priority")
    var priority: Int? = null,
    @SerializedName("is_pro")
    var isPro: Boolean = false
)
