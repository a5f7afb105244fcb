package app.listeners

import android.content.Intent
import android.view.View
import app.dialog2.DeleteVideoDialog
import callbacks4.MainActivity
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videotemplate.screen.lib_music.LibraryMusic
import edit.music.MusicFragment

/**
 * One click handler for several screens' views: kind picks what a click on them does to target.
 */
class ContinueClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The editor's play icon: pauses a running preview, otherwise plays it.
            5 -> with(target as EditActivity) {
                if (isPaused) pausePlayback() else startPlayback()
            }
            // The editor's music tab: the music library, whose pick comes back as result 1102.
            7 -> with(target as MusicFragment) {
                val intent = Intent(requireActivity(), LibraryMusic::class.java)
                MusicFragment.IntentResultCallback(intent)
                requireActivity().startActivityForResult(intent, 1102)
            }
            // Main's settings icon: settings, after the interstitial when one is due.
            14 -> with(target as MainActivity) {
                if (isDoubleClick()) return
                if (!shouldShowSplashAd()) {
                    openSettingActivity()
                } else {
                    pendingNavigation = navSettings
                    showAdBeforeNavigation()
                }
            }
            // DeleteVideoDialog's "yes": closes and runs the delete it was opened for.
            18 -> with(target as DeleteVideoDialog) {
                dismiss()
                onConfirm?.invoke()
            }
        }
    }
}
