/*
 * Holds one tag record, which Gson fills from the JSON keys id, priority and name.
 */
package com.obrinex.videotemplate.screen.lib_music.model.tag

import com.google.gson.annotations.SerializedName

data class DataTag(
    @SerializedName("id") var id: Int,
    @SerializedName("priority") var priority: Int,
    @SerializedName("name") var name: String
)
