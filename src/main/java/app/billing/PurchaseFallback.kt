/*
 * Last link of checkPremium: a true result is passed on, while false falls through to the lifetime
 * in-app check.
 */
package app.billing

class PurchaseFallback(val manager: BillingManager, val callback: (Boolean) -> Unit) : (Any) -> Unit {
    override operator fun invoke(o: Any) {
        o as Boolean
        if (o) {
            callback(true)
        } else
            manager.queryLifetimePurchase(BoolResultRelay(callback))
    }
}
