/*
 * A Google Play transaction as stored in Firestore. The annotations bind isValid to the stored
 * field "valid", and the all-default parameters give Firestore's toObject the no-argument
 * constructor it needs.
 */
package app.billing.matching

import com.google.firebase.firestore.PropertyName

data class AndroidTransaction(
    @get:PropertyName("valid")
    @set:PropertyName("valid")
    var isValid: Boolean = false,
    @get:PropertyName("purchaseToken")
    @set:PropertyName("purchaseToken")
    var purchaseToken: String = "",
    @get:PropertyName("subscriptionId")
    @set:PropertyName("subscriptionId")
    var subscriptionId: String = "",
    @get:PropertyName("subscriptionPurchase")
    @set:PropertyName("subscriptionPurchase")
    var subscriptionPurchase: SubscriptionPurchase? = null,
) {
    /**
     * Prefixes the subscription id, so "premium" becomes "android_premium".
     */
    val productName
        get() = "android_$subscriptionId"
}
