/*
 * Passes the captured items and the holder's flag to the holder scope's updateItems when invoked.
 */
package app.purchase.callbacks

import app.purchase.model.ModuleBuilder

internal class ProductListLambda(
    private val holder: ProductHolder,
    private val items: List<ModuleBuilder>,
) : () -> Unit {
    override fun invoke() {
        holder.scope.updateItems(items, holder.flag)
    }
}
