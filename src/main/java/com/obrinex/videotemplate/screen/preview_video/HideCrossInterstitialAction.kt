/*
 * Hides the cross-interstitial layout on PreviewVideoActivity, then runs the action the activity
 * has pending, so the layout is gone before that action starts.
 */
package com.obrinex.videotemplate.screen.preview_video

import android.view.View
import app.binding.PreviewVideoBinding

class HideCrossInterstitialAction(private val activity: PreviewVideoActivity) : () -> Unit {
    override fun invoke() {
        (activity.binding as PreviewVideoBinding).layoutCrossInter.visibility = View.GONE
        activity.runPendingAction()
    }
}
