/*
 * Refreshes the host's billing when invoked as a no-argument callback.
 */
package app.purchase.callbacks

internal class BillingRefreshLambda(
    private val host: ScopeContext,
) : () -> Unit {
    override fun invoke() {
        host.billing.refresh()
    }
}
