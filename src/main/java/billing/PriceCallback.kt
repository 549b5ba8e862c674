/*
 * Resolves a SKU through its target's inAppProvider. Kind 10 treats the target as ActionExecutor
 * and any other kind as ActionBinder, so a mismatched target throws ClassCastException.
 */
package billing

import app.action.ActionResolver
import app.analytics2.ActionResolution
import app.inapp.container.ActionBinder
import app.inapp.context.ActionExecutor

/**
 * Price lookup handed to AppUtils.setPriceText: kind 10 asks the executor's in-app provider,
 * kind 11 the binder's.
 */
class PriceCallback(private val target: Any, private val kind: Int) : ActionResolver {
    override fun resolve(sku: String): ActionResolution? {
        return when (kind) {
            10 -> (target as ActionExecutor).inAppProvider.resolve(sku)
            else -> (target as ActionBinder).inAppProvider.resolve(sku)
        }
    }
}
