package com.obrinex.videotemplate.screen.lib_music.model.music

/**
 * One song of the device. resId is the row's picture, null for the default one; duration is in
 * milliseconds.
 */
class ItemMusicLocal(
    var resId: Int?,
    var path: String?,
    var name: String?,
    var duration: Long
) {
    var selected = false
    var playing = false
}
