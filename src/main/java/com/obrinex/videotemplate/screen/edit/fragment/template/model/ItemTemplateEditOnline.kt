package com.obrinex.videotemplate.screen.edit.fragment.template.model

import ec.b_2

/**
 * name and musicPath have no defaults, so every construction must supply them; file paths default
 * to empty strings and size to zero.
 */
data class ItemTemplateEditOnline(
    @b_2("id")
    var id: Int? = null,
    @b_2("name")
    var name: String,
    @b_2("category_id")
    var categoryId: Int? = null,
    @b_2("category_name")
    var categoryName: String? = null,
    @b_2("track_file")
    var musicPath: String,
    @b_2("frame_file")
    var framePath: String = "",
    @b_2("effect_file")
    var effectPath: String = "",
    @b_2("size")
    var size: Long = 0,
    @b_2("content_file")
    var contentFile: String? = null,
    @b_2("thumbnail_file")
    var thumbnailFile: String = "",
    @b_2("tag")
    var tag: String? = null,
    @b_2("priority")
    var priority: Int? = null,
    @b_2("is_pro")
    var isPro: Boolean = false
)
