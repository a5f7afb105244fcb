package app.listeners

import android.content.Intent
import android.view.View
import app.purchase.sheet.PurchaseBottomSheet
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.setting.SettingActivity
import com.obrinex.videotemplate.screen.bill.BillActivity
import com.obrinex.videotemplate.screen.share_temp.EvmeRexActivity
import com.obrinex.videotemplate.screen.storage_template.StorageTemplateActivity

/**
 * One click handler for several screens' views: kind picks what a click on them does to target.
 */
class ClickRouter(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The upgrade sheet's Upgrade: the action its opener set (the paywall).
            12 -> (target as PurchaseBottomSheet).dismissCallback?.invoke()
            // Settings' share row: the app's store link through the chooser.
            18 -> with(target as SettingActivity) {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text, packageName))
                startActivity(Intent.createChooser(send, getString(R.string.share_app)))
            }
            // The saved template video's play area: play or pause, the icon showing what a tap does.
            19 -> with(target as EvmeRexActivity) {
                player?.let { if (it.isPlaying) it.pause() else it.play() }
                binding.icPlay.visibility = View.VISIBLE
                binding.icPlay.setImageResource(
                    if (player?.isPlaying == true) R.drawable.ic_pause_preview else R.drawable.ic_play_preview
                )
                resetHideTimer()
            }
            // The template store's upgrade icon: the paywall.
            20 -> with(target as StorageTemplateActivity) {
                startActivity(Intent(this, BillActivity::class.java))
            }
        }
    }
}
