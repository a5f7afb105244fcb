package app.listeners

import android.view.View
import app.purchase.sheet.PurchaseBottomSheet
import callbacks4.MainActivity

/**
 * One click handler for several screens' views: kind picks what a click on them does to target.
 */
class ContinueClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The upgrade sheet's Not now: closes it.
            10 -> (target as PurchaseBottomSheet).dismiss()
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
        }
    }
}
