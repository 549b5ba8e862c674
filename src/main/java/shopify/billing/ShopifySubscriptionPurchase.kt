/*
 * Pairs a subscription contract with one extended order.
 */
package shopify.billing

data class ShopifySubscriptionPurchase(
    val subscriptionContract: SubscriptionContract,
    val extendedOrders: ShopifyExtendedOrder,
)
