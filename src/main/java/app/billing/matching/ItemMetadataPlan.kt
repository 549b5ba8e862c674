/*
 * Plan object whose nickname StripeWebTransaction prefixes with "stripe_".
 */
package app.billing.matching

import com.google.firebase.firestore.PropertyName

data class ItemMetadataPlan(
    @get:PropertyName("nickname")
    @set:PropertyName("nickname")
    var nickname: String = ""
)
