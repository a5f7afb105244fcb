/*
 * Wraps a Boolean result, the activity and the shared AtomicBoolean flag in a RestoreResultTask,
 * then runs it on the activity's UI thread.
 */
package com.obrinex.videotemplate.screen.bill

import callbacks3.RestoreResultTask
import java.util.concurrent.atomic.AtomicBoolean

class BillFlagUiAction(
    private val activity: BillActivity,
    private val flag: AtomicBoolean
) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        activity.runOnUiThread(
            RestoreResultTask(activity, flag, result)
        )
    }
}
