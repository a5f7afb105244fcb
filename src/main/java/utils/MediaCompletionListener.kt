package utils

import android.media.MediaPlayer

/** A preview's music starts over when it ends. */
class MediaCompletionListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        mp.seekTo(0)
        mp.start()
    }
}
