/*
 * Wraps the list of tags from the JSON items array, together with the total count.
 */
package com.obrinex.videotemplate.screen.lib_music.model.tag

import com.google.gson.annotations.SerializedName

data class ItemTag(

    @SerializedName("items") var listData: List<DataTag>,
    @SerializedName("total") var total: Int = 0
)
