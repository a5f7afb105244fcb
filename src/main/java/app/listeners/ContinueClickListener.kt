package app.listeners

import android.content.Intent
import android.view.View
import app.dialog2.DeleteVideoDialog
import app.library2.toggleFolder
import app.purchase.sheet.PurchaseBottomSheet
import callbacks4.MainActivity
import com.obrinex.videotemplate.screen.library.EmptyActionNoopTwo
import com.obrinex.videotemplate.screen.library.LibraryActivity
import app.storage.refreshConnectionState
import com.obrinex.videotemplate.screen.share_temp.EvmeRexActivity
import com.obrinex.videotemplate.screen.storage_template.StorageTemplateActivity
import com.obrinex.videotemplate.screen.share.ShareActivity
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videotemplate.screen.lib_music.LibraryMusic
import edit.music.MusicFragment

/**
 * One click handler for several screens' views: kind picks what a click on them does to target.
 */
class ContinueClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The upgrade sheet's Not now: closes it.
            10 -> (target as PurchaseBottomSheet).dismiss()
            // The editor's play icon: pauses a running preview, otherwise plays it.
            5 -> with(target as EditActivity) {
                if (isRunning) pausePlayback() else startPlayback()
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
            // Library's dimmed backdrop, shown only while the folder list is open: closes it.
            9 -> toggleFolder(target as LibraryActivity, EmptyActionNoopTwo)
            // DeleteVideoDialog's "yes": closes and runs the delete it was opened for.
            18 -> with(target as DeleteVideoDialog) {
                dismiss()
                onConfirm?.invoke()
            }
            // The saved template video's home icon: back to the main screen, closing the rest.
            20 -> with(target as EvmeRexActivity) {
                startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                finish()
            }
            // The template store's reconnect text: tries the list again.
            21 -> (target as StorageTemplateActivity).refreshConnectionState()
            // Share's home icon: the main screen, with the screens above it cleared.
            19 -> with(target as ShareActivity) {
                startActivity(Intent(this, MainActivity::class.java).also(ShareActivity.NewTaskIntentConfigurer(this)))
                finish()
            }
        }
    }
}
