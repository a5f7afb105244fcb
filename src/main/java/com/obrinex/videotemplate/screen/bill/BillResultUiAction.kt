/*
 * Moves a Boolean result onto the activity's UI thread by wrapping it in a BillActionTask.
 */
package com.obrinex.videotemplate.screen.bill

import callbacks3.BillActionTask

class BillResultUiAction(
    private val activity: BillActivity
) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        activity.runOnUiThread(
            BillActionTask(1, activity, result)
        )
    }
}
