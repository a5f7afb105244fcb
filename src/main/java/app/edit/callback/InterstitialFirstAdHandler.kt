/*
 * Makes the same choice as the interGaMob-first handler with the roles swapped: interstitialAdUtil
 * is the primary ad and interGaMob the fallback. While the primary is loading, a loaded interGaMob
 * is dismissed right away; if both are still loading, the cross-inter view is shown, or past 50
 * the share screen opens. Below 99 with the primary not loading, only a loaded primary is
 * dismissed. At 99 or more, a loaded ad is dismissed, primary first, else the share screen opens.
 */
package app.edit.callback

import com.obrinex.videotemplate.screen.edit.EditActivity

class InterstitialFirstAdHandler(val activity: EditActivity) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        activity.let {
            if (!it.isActive() || it.jobLoadAds.cancelled) return

            it.jobLoadAds.interval = 20

            // Example: at progress 60 with both ads loading and no cross-inter view, the share
            // screen opens; at progress 30 the same state does nothing.
            if (progress < 99) {
                val interAdmobCallback = it.interstitialAdUtil
                if (interAdmobCallback != null && interAdmobCallback.isLoading()) {
                    val gamobUtil = it.interGaMob
                    if (gamobUtil != null && gamobUtil.isLoaded()) {
                        EditActivity.dismissCrossInter(it, gamobUtil)
                    } else {
                        val interGaMob = it.interGaMob
                        if (interGaMob != null && interGaMob.isLoading()) {
                            if (it.appCrossInter != null && it.binding.layoutCrossInter.childCount > 0 && !it.isLeftScreen) {
                                it.showCrossInter()
                            } else {
                                if (progress > 50) {
                                    it.openShareScreen()
                                }
                            }
                        }
                    }
                } else {
                    val interAdmobCallback2 = it.interstitialAdUtil
                    if (interAdmobCallback2 != null && interAdmobCallback2.isLoaded()) {
                        EditActivity.dismissCrossInter(it, interAdmobCallback2)
                    }
                }
            } else {
                val interAdmobCallback = it.interstitialAdUtil
                if (interAdmobCallback != null && interAdmobCallback.isLoaded()) {
                    EditActivity.dismissCrossInter(it, interAdmobCallback)
                } else {
                    val gamobUtil = it.interGaMob
                    if (gamobUtil != null && gamobUtil.isLoaded()) {
                        EditActivity.dismissCrossInter(it, gamobUtil)
                    } else {
                        it.openShareScreen()
                    }
                }
            }
        }
    }
}
