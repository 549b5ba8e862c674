/*
 * Groups a customer's id and email with their purchases and subscription contracts.
 */
package shopify.billing

data class ShopifyCustomer(
    val id: String,
    val email: String,
    val purchases: List<Purchase>,
    val subscriptionContracts: List<SubscriptionContract>,
)
