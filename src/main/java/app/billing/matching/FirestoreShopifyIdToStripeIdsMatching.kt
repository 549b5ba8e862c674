package app.billing.matching

import com.google.firebase.firestore.PropertyName

/**
 * Links one Shopify user id to the Stripe customer ids of that user.
 */
data class FirestoreShopifyIdToStripeIdsMatching(
    @get:PropertyName("userId")
    @set:PropertyName("userId")
    var userId: String = "",
    @get:PropertyName("stripeCustomerIds")
    @set:PropertyName("stripeCustomerIds")
    var stripeCustomerIds: List<String> = emptyList(),
)
