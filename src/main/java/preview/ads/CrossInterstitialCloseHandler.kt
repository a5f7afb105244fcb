/*
 * Close callback for the cross interstitial: hides its container, then moves the preview activity
 * on to the library screen.
 */
package preview.ads

import android.view.View
import com.obrinex.videotemplate.screen.preview_temp.PreviewTemplateActivity

class CrossInterstitialCloseHandler(private val activity: PreviewTemplateActivity) : () -> Unit {
    override fun invoke() {
        activity.binding.layoutCrossInter.visibility = View.GONE
        activity.openLibraryScreen()
    }
}
