/*
 * Hides layoutCrossInter first, then opens the share screen through the activity.
 */
package com.obrinex.videotemplate.screen.edit

import android.view.View

class HideCrossInterAction(
    private val activity: EditActivity
) : () -> Unit {

    override fun invoke() {
        activity.binding.layoutCrossInter.visibility =
            View.GONE
        activity.openShareScreen()
    }
}
