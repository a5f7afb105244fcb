/*
 * Wraps a Boolean result, the activity and the shared AtomicBoolean flag in a
 * RestorePurchasesTask, then runs it on the activity's UI thread.
 */
package com.obrinex.videotemplate.screen.bill

import callbacks3.RestorePurchasesTask
import java.util.concurrent.atomic.AtomicBoolean

class BillFlagUiNotifier(
    private val activity: BillActivity,
    private val flag: AtomicBoolean
) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        activity.runOnUiThread(
            RestorePurchasesTask(activity, flag, result)
        )
    }
}
