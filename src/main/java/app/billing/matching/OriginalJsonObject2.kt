/*
 * Top of the data chain read by StripeWebTransaction.getProductName; toString labels it
 * OriginalJSONObject.
 */
package app.billing.matching

import com.google.firebase.firestore.PropertyName

data class OriginalJsonObject2(
    @get:PropertyName("data")
    @set:PropertyName("data")
    var data: TransactionData? = null
) {
    override fun toString(): String = "OriginalJSONObject(data=" + data + ")"
}
