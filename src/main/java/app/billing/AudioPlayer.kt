package app.billing

import android.media.MediaPlayer

/**
 * One MediaPlayer with its state: -1 while it prepares, 1 once started, 0 after release, so a
 * prepared callback that comes late starts nothing.
 */
class AudioPlayer {
    var player: MediaPlayer? = null
    var state = -1

    fun release() {
        state = 0
        player?.release()
        player = null
    }
}
