/*
 * Makes the same progress-driven choice as the other ad handlers, but interGaMob is checked first
 * and interstitialAdUtil is the fallback. While interGaMob is loading, a loaded interstitialAdUtil
 * is dismissed at once; while both are still loading, the cross-inter view is shown, or past 50
 * the share screen opens. At 99 or more, either loaded ad is dismissed, interGaMob first, and
 * otherwise the share screen opens.
 */
package app.edit.callback

import com.obrinex.videotemplate.screen.edit.EditActivity

class GaMobFirstAdHandler(val activity: EditActivity) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        activity.let {
            if (!it.isActive() || it.jobLoadAds.cancelled) return

            it.jobLoadAds.interval = 20

            if (progress < 99) {
                val gamobUtil = it.interGaMob
                if (gamobUtil != null && gamobUtil.isLoading()) {
                    val interAdmobCallback = it.interstitialAdUtil
                    if (interAdmobCallback != null && interAdmobCallback.isLoaded()) {
                        EditActivity.dismissCrossInter(it, interAdmobCallback)
                    } else {
                        val interAdmobCallback2 = it.interstitialAdUtil
                        if (interAdmobCallback2 != null && interAdmobCallback2.isLoading()) {
                            if (it.appCrossInter != null && it.binding.layoutCrossInter.childCount > 0 && !it.isLeftScreen
                            ) {
                                it.showCrossInter()
                            } else {
                                if (progress > 50) {
                                    it.openShareScreen()
                                }
                            }
                        }
                    }
                } else {
                    // When interGaMob is not loading, only a loaded interGaMob is dismissed;
                    // interstitialAdUtil is not consulted in this branch.
                    val interGaMob = it.interGaMob
                    if (interGaMob != null && interGaMob.isLoaded()) {
                        EditActivity.dismissCrossInter(it, interGaMob)
                    }
                }
            } else {
                val interGaMob = it.interGaMob
                if (interGaMob != null && interGaMob.isLoaded()) {
                    EditActivity.dismissCrossInter(it, interGaMob)
                } else {
                    val interAdmobCallback = it.interstitialAdUtil
                    if (interAdmobCallback != null && interAdmobCallback.isLoaded()) {
                        EditActivity.dismissCrossInter(it, interAdmobCallback)
                    } else {
                        it.openShareScreen()
                    }
                }
            }
        }
    }
}
