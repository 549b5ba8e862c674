/*
 * Maps a sku to price data by asking the billing manager twice: first for subscription details,
 * whose period code becomes a BillingPeriod, then for cached managed product details. The first
 * hit wins, so a sku known as a subscription is never reported as a plain product. A sku found in
 * neither place returns null.
 */
package app.inapp.container

import android.content.Context
import app.action.ActionResolver
import app.analytics2.ActionResolution
import app.analytics2.BillingPeriod
import app.analytics2.SubscriptionInApp
import com.ralvalor.sdk.billingkit.BillingManager

/**
 * Resolves a SKU to the price data the billing manager holds for it: a subscription (with free
 * trial and period) when known as one, otherwise a managed product, or null when not fetched.
 */
class InAppProvider(
    val context: Context,
    private val billingManager: BillingManager
) : ActionResolver {

    override fun resolve(sku: String): ActionResolution? {
        val subscription = billingManager.getProductDetails(sku)
        if (subscription != null) {
            // Codes 1 to 4 map to week, month, three months and six months. Every other code, for
            // example 0 or 7, falls through to YEAR.
            val period = when (subscription.getSubscriptionPeriodCode()) {
                1 -> BillingPeriod.WEEK
                2 -> BillingPeriod.MONTH
                3 -> BillingPeriod.THREE_MONTHS
                4 -> BillingPeriod.SIX_MONTHS
                else -> BillingPeriod.YEAR
            }
            return SubscriptionInApp(
                subscription.sku,
                subscription.currencyCode,
                subscription.price,
                subscription.priceAndCurrency,
                subscription.freeTrial,
                period,
                subscription.subscriptionDuration ?: ""
            )
        }
        val product = billingManager.getCachedProductDetails(sku) ?: return null
        return ActionResolution(product.sku, product.currencyCode, product.price, product.priceAndCurrency)
    }
}
