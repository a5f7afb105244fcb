/*
 * Chooses, on each progress value, whether to call showCrossInter, dismiss through a loaded
 * interstitialAdUtil, or open the share screen. Ad state is read again on every call, so repeated
 * calls with rising progress can move the activity from waiting to leaving.
 */
package app.edit.callback

import com.obrinex.videotemplate.screen.edit.EditActivity

class CrossInterAdHandler(val activity: EditActivity) : (Int) -> Unit {

    override fun invoke(progress : Int) {
        activity.let {
            if (!it.isActive() || it.jobLoadAds.cancelled) return

            it.jobLoadAds.interval = 20
            // Below 99, a loading ad is waited for: the cross-inter view is shown if present, else
            // the share screen opens only past 50, so progress 40 with no cross-inter view does
            // nothing.
            if (progress < 99) {
                val interstitialAdUtil = it.interstitialAdUtil
                if (interstitialAdUtil != null && interstitialAdUtil.isLoading()) {
                    if (it.appCrossInter != null && it.binding.layoutCrossInter.childCount > 0 && !it.isLeftScreen
                    ) {
                        it.showCrossInter()
                    } else {
                        if (progress > 50) {
                            it.openShareScreen()
                        }
                    }
                } else {
                    val interstitialAdUtil = it.interstitialAdUtil
                    if (interstitialAdUtil != null && interstitialAdUtil.isLoaded()) {
                        EditActivity.dismissCrossInter(it, interstitialAdUtil)
                    }
                }
            } else {
                val interstitialAdUtil = it.interstitialAdUtil
                if (interstitialAdUtil != null && interstitialAdUtil.isLoaded()) {
                    EditActivity.dismissCrossInter(it, interstitialAdUtil)
                } else {
                    it.openShareScreen()
                }
            }
        }
    }
}
