package app.billing.matching

import com.google.firebase.firestore.PropertyName

/**
 * Links one Stripe web transaction to a Stripe customer; only transactionId is read.
 */
data class FirestoreStripeCustomerMatching(
    @get:PropertyName("customerId")
    @set:PropertyName("customerId")
    var customerId: String = "",
    @get:PropertyName("transactionId")
    @set:PropertyName("transactionId")
    var transactionId: String = "",
)
