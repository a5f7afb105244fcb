/*
 * Starts the activity's mediaPlayer once preparation finishes, ignoring the passed player
 * argument.
 */
package app.edit.util

import android.media.MediaPlayer

import com.obrinex.videotemplate.screen.edit.EditActivity

class PlayAudioListener(@JvmField val activity: EditActivity) :
    MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        activity.mediaPlayer.start()
    }
}
