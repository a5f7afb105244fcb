/*
 * A Runnable that applies one purchase-state action, chosen by its type code: hiding or showing a
 * premium icon on one of two screens, or, on the splash screen, storing the purchase flag and then
 * either showing a cross-promo interstitial or moving to the main screen.
 */
package callbacks

import android.view.View
import base.putBoolean
import callbacks4.MainActivity
import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import com.obrinex.videotemplate.screen.splash.SplashActivity

/**
 * Type 0 expects a MainActivity, 1 a MyVideoActivity, and 2 a SplashActivity; the cast in run
 * throws if target has another type.
 */
class ActionRunner(
    private val type: Int,
    private val target: Any,
    private val enabled: Boolean
) : Runnable {

    constructor(activity: SplashActivity, state: Boolean)
            : this(2, activity, state)

    override fun run() {
        when (type) {

            0 -> {
                val activity = target as MainActivity
                // When enabled is true, the icon is hidden; otherwise it is shown.
                activity.binding.icVip.visibility = if (!enabled) View.VISIBLE else View.GONE
            }

            1 -> {
                val activity = target as MyVideoActivity
                activity.binding.icIap.visibility = if (!enabled) View.VISIBLE else View.GONE
            }

            2 -> {
                val activity = target as SplashActivity
                // The flag is saved before branching, so it is stored whichever screen follows.
                putBoolean("PREFS_PURCHASED", enabled)

                if (!enabled) {
                    SplashActivity.showCrossInterstitialAd(activity)
                } else {
                    activity.navigateToMain()
                }
            }
        }
    }
}
