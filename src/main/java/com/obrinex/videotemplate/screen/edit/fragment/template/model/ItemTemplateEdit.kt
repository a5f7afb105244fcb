/*
 * Mutable template state for the edit screen: display data, media paths, transitions, a duration
 * defaulting to 2, catalogue ids, download file and size, plus selection, loading and pro flags.
 */
package com.obrinex.videotemplate.screen.edit.fragment.template.model

import app.transition.ItemTransition

data class ItemTemplateEdit(
    var resIdThumbnail: Int? = null,
    var name: String? = null,
    var isSelected: Boolean = false,
    var musicPath: String? = null,
    var effectPath: String? = null,
    var framePath: String? = null,
    var arrTransition: List<ItemTransition> = ArrayList(),
    var duration: Int = 2,
    var thumbnail_file: String? = null,

    var id: Int? = null,
    var categoryId: Int? = null,
    var categoryName: String? = null,


    var contentFile: String? = null,
    var size: Long = 0,
    var isLoading: Boolean = false,
    var isPro : Boolean = false
)
