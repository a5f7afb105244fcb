/*
 * Player listener that calls initForwardingPipelineSingleton on the splash activity 200 ms after
 * playback becomes ready. Player errors are ignored.
 */
package app.splash

import android.os.Handler
import com.obrinex.videotemplate.screen.splash.SplashActivity
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player

internal class SplashPlayerListener(private val activity: SplashActivity) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            // ExoPlayer can report STATE_READY again, e.g. after buffering, and each report
            // schedules another call.
            Handler().postDelayed({ activity.initForwardingPipelineSingleton() }, 200L)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // No implementation
    }
}
