/*
 * Holds a subscription's expiry, stored as expiryTimeMillis but read as expiresDate.
 */
package app.billing.matching

import com.google.firebase.firestore.PropertyName

data class SubscriptionPurchase(
    @get:PropertyName("expiryTimeMillis")
    @set:PropertyName("expiryTimeMillis")
    var expiresDate: Long = 0,
)
