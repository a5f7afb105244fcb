package app.listeners

import android.content.Intent
import android.view.View
import app.dialog2.DeleteVideoDialog
import callbacks4.MainActivity
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videotemplate.screen.bill.BillActivity
import com.obrinex.videotemplate.screen.preview_video.PreviewVideoActivity

/**
 * One click handler for several screens' views: kind picks what a click on them does to target.
 */
class BackClickRouter(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The editor's back icon.
            5 -> (target as EditActivity).onBackPressed()
            // Main's VIP icon: the paywall, whose result 1104 hides the ads.
            14 -> with(target as MainActivity) {
                startActivityForResult(Intent(this, BillActivity::class.java), 1104)
            }
            // DeleteVideoDialog's "no": closes without deleting.
            17 -> (target as DeleteVideoDialog).dismiss()
            // The video preview's share icon: the chooser with the video's content uri.
            19 -> with(target as PreviewVideoActivity) {
                video?.path?.let { fileUtils.shareVideo(this, it) }
            }
        }
    }
}
