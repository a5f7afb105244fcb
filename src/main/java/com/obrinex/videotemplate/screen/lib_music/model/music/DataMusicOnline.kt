/*
 * Gson shape of a tag's tracks, listed under the items key.
 */
package com.obrinex.videotemplate.screen.lib_music.model.music

import com.google.gson.annotations.SerializedName

data class DataMusicOnline(
    @SerializedName("items") var items: MutableList<ItemMusicOnline> = ArrayList()
)
