/*
 * Applies a purchase flag to one of three screens, chosen by type, after casting target to that
 * screen's activity. Types 0 and the fallback type both hide icIap when the flag is true and show
 * it otherwise. Type 1 stores the flag, then shows a cross interstitial ad when it is false or
 * goes to the main screen when it is true.
 */
package myvideo

import android.view.View
import app.binding.ActivityMyVideoBinding
import app.binding.ActivityStorageTemplateBinding
import base.BaseActivity
import base.putBoolean
import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import com.obrinex.videotemplate.screen.splash.SplashActivity
import com.obrinex.videotemplate.screen.storage_template.StorageTemplateActivity

// type: 0 = my video screen, 1 = splash screen, anything else = storage template screen
class UiUpdateRunnable(
    val target: BaseActivity<*>,
    val flag: Boolean,
    val type: Int
) : Runnable {

    /**
     * A splash caller gets type 1 without passing it.
     */
    constructor(target: SplashActivity, flag: Boolean) : this(target, flag, 1)

    override fun run() {
        when (type) {
            0 -> {
                val activity = target as MyVideoActivity
                val binding = (activity.binding as ActivityMyVideoBinding)
                binding.icIap.visibility = if (flag) View.GONE else View.VISIBLE
            }
            1 -> {
                val activity = target as SplashActivity
                // Stored before either branch, so it is saved for both buyers and non-buyers.
                putBoolean("PREFS_PURCHASED", flag)
                if (!flag) {
                    SplashActivity.showCrossInterstitialAd(activity)
                } else {
                    activity.navigateToMain()
                }
            }
            else -> {
                val activity = target as StorageTemplateActivity
                val binding = (activity.binding as ActivityStorageTemplateBinding)
                binding.icIap.visibility = if (flag) View.GONE else View.VISIBLE
            }
        }
    }
}
