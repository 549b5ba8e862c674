/*
 * Wraps the items data list; StripeWebTransaction reads only its first element.
 */
package app.billing.matching

import com.google.firebase.firestore.PropertyName

data class Items(
    @get:PropertyName("data")
    @set:PropertyName("data")
    var data: List<ItemData>? = null
)
