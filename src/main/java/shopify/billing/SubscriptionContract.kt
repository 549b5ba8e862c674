/*
 * Describes a subscription contract with its status and the id of its origin order.
 */
package shopify.billing

data class SubscriptionContract(
    val id: String,
    val status: SubscriptionStatus,
    val originOrderId: String
)
