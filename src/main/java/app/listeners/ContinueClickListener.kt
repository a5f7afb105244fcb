package app.listeners

import android.content.Intent
import android.view.View
import callbacks4.MainActivity
import com.obrinex.videotemplate.screen.share.ShareActivity

/**
 * One click handler for several screens' views: kind picks what a click on them does to target.
 */
class ContinueClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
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
            // Share's home icon: the main screen, with the screens above it cleared.
            19 -> with(target as ShareActivity) {
                startActivity(Intent(this, MainActivity::class.java).also(ShareActivity.NewTaskIntentConfigurer(this)))
                finish()
            }
        }
    }
}
