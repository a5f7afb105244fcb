/*
 * Completion step for the subscription detail query in initialize, paired with InAppQueryDone
 * through a shared AtomicBoolean.
 */
package app.billing

import base.putBoolean
import java.util.concurrent.atomic.AtomicBoolean

class SubsQueryDone(
    val done: AtomicBoolean,
    val manager: BillingManager,
    val callback: (Boolean) -> Unit
) : () -> Unit {
    /**
     * Whichever of the pair runs first only sets the flag. The second rewrites the stored purchase
     * flag and reports true.
     */
    override operator fun invoke() {
        if (done.get()) {
            BillingManager.isPurchased().also { purchased ->
                putBoolean("PREFS_PURCHASED", purchased)
            }
            callback(true)
        } else
            done.set(true)
    }
}
