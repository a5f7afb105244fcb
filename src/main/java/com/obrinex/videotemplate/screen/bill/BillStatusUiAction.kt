/*
 * Moves a Boolean result onto the activity's UI thread by wrapping it in a YearlySubscriptionTask.
 */
package com.obrinex.videotemplate.screen.bill

import callbacks3.YearlySubscriptionTask

class BillStatusUiAction(
    private val activity: BillActivity
) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        activity.runOnUiThread(
            YearlySubscriptionTask(1, activity, result)
        )
    }
}
