package media

import android.media.MediaPlayer
import app.billing.AudioPlayer
import reporting.ErrorReporter

class PlayerPreparedListener(val owner: AudioPlayer, val position: Int) :
    MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer?) {
        // Seek and start only when the holder's state is not 0, then mark it as state 1
        if (owner.state != 0) {
            owner.player?.let {
                try {
                    it.seekTo(position)
                    // Starts owner.player, not the player passed to the callback.
                    owner.player?.start()
                    owner.state = 1
                } catch (e: Exception) {
                    ErrorReporter.getInstance().recordException(RuntimeException(e))
                }
                // Returns even after a caught failure, so MediaStopOrNull is reported only for
                // state 0 or a null player.
                return
            }
        }
        ErrorReporter.getInstance().recordException(RuntimeException("MediaStopOrNull"))
    }
}
