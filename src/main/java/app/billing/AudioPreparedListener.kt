/*
 * Starts playback when preparation finishes, but only if the owning AudioPlayer's state is
 * non-zero and it holds a player; it starts owner.player rather than the mp argument.
 */
package app.billing

import android.media.MediaPlayer
import reporting.ErrorReporter

class AudioPreparedListener(val owner: AudioPlayer) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer?) {
        if (owner.state != 0) {
            val player = owner.player
            if (player != null) {
                try {
                    player.start()
                    // The state becomes 1 only after start returns without throwing.
                    owner.state = 1
                    return
                } catch (ex: Exception) {
                    ErrorReporter.getInstance().recordException(RuntimeException(ex))
                    return
                }
            }
        }
        // Reached only when the state is 0 or the owner's player is null.
        ErrorReporter.getInstance().recordException(RuntimeException("MediaStopOrNull"))
    }
}
