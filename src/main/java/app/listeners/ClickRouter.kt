package app.listeners

import android.content.Intent
import android.view.View
import app.purchase.sheet.PurchaseBottomSheet
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.setting.SettingActivity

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
        }
    }
}
