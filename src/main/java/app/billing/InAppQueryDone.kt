/*
 * Completion step for the in-app detail query that initialize issues; it shares its AtomicBoolean
 * with SubsQueryDone.
 */
package app.billing

import base.putBoolean
import java.util.concurrent.atomic.AtomicBoolean

class InAppQueryDone(
    val done: AtomicBoolean,
    val manager: BillingManager,
    val callback: (Boolean) -> Unit
) : () -> Unit {
    /**
     * The first of the two steps to run only sets the flag. The second passes the stored purchase
     * flag to putBoolean under the same key and reports true, which means both ran, not that
     * anything was bought.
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
