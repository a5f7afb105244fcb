/*
 * Hides the cross-promotion interstitial layout, then lets the activity continue its navigation
 * after the ad.
 */
package callbacks4

import android.view.View

class HideCrossInterstitial(val activity: MainActivity): () -> Unit {

    override fun invoke() {
        val binding = activity.binding
        binding.layoutCrossInter.visibility = View.GONE

        activity.navigateAfterAd()
    }
}
