package com.obrinex.videotemplate.screen.lib_music.model.music

import com.google.gson.annotations.SerializedName

/**
 * One track of musics/tracks. duration arrives in seconds; the fields below it hold the list's
 * download and playback state and are never serialized.
 */
data class ItemMusicOnline(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("title") var title: String = "",
    @SerializedName("duration") var duration: Long = 0,
    @SerializedName("content_file") var contentFile: String? = null,
    @SerializedName("thumbnail_file") var thumbnailFile: String? = null,
    @SerializedName("infor") var infor: String? = null,
    var path: String? = null,
    var isDownloaded: Boolean = false,
    var isDownloading: Boolean = false,
    var isSelected: Boolean = false,
    var isPlaying: Boolean = false,
    var loadingMusicOnline: Boolean = false,
    var isStartAnimRotate: Boolean = false,
    var percentProgressBar: String = "",
    var currentDurationProgressBar: Int = 0,
)
