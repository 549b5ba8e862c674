/*
 * Wraps a single extended order as a full-access purchase, adding no checks.
 */
package shopify.billing

data class ShopifyFullAccessPurchase(
    val extendedOrders: ShopifyExtendedOrder,
)
