package com.obrinex.videotemplate.screen.lib_music.model.music

import com.google.gson.annotations.SerializedName

/**
 * Body of musics/tracks.
 */
data class DataMusicOnline(
    @SerializedName("items") val items: MutableList<ItemMusicOnline> = mutableListOf(),
    @SerializedName("total") val total: Int = 0,
)
