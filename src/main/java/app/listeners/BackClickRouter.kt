package app.listeners

import android.content.Intent
import android.view.View
import app.dialog2.DeleteVideoDialog
import app.library2.toggleFolder
import app.dialog.CancelDialog
import callbacks4.MainActivity
import com.obrinex.videotemplate.screen.storage_template.StorageTemplateActivity
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videotemplate.screen.bill.BillActivity
import com.obrinex.videotemplate.screen.library.EmptyActionNoop
import com.obrinex.videotemplate.screen.library.LibraryActivity
import com.obrinex.videotemplate.screen.preview_video.PreviewVideoActivity

/**
 * One click handler for several screens' views: kind picks what a click on them does to target.
 */
class BackClickRouter(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // CancelDialog's "yes": closes and runs onCancel (the export stops).
            6 -> with(target as CancelDialog) {
                dismiss()
                onCancel?.invoke()
            }
            // The editor's back icon.
            5 -> (target as EditActivity).onBackPressed()
            // Main's VIP icon: the paywall, whose result 1104 hides the ads.
            14 -> with(target as MainActivity) {
                startActivityForResult(Intent(this, BillActivity::class.java), 1104)
            }
            // Library's folder name: opens or closes the folder list.
            10 -> toggleFolder(target as LibraryActivity, EmptyActionNoop)
            // DeleteVideoDialog's "no": closes without deleting.
            17 -> (target as DeleteVideoDialog).dismiss()
            // The video preview's share icon: the chooser with the video's content uri.
            19 -> with(target as PreviewVideoActivity) {
                video?.path?.let { fileUtils.shareVideo(this, it) }
            }
            // The template store's back icon.
            20 -> (target as StorageTemplateActivity).onBackPressed()
        }
    }
}
