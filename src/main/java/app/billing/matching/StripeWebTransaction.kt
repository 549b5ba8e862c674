/*
 * Holds a Stripe web transaction document from Firestore, with its id, validity flag and nested
 * JSON used to derive a product name.
 */
package app.billing.matching

import com.google.firebase.firestore.PropertyName

data class StripeWebTransaction(
    @get:PropertyName("id")
    @set:PropertyName("id")
    var id: String = "",

    @get:PropertyName("valid")
    @set:PropertyName("valid")
    var isValid: Boolean = false,

    @get:PropertyName("originalJSONObject")
    @set:PropertyName("originalJSONObject")
    var originalJSONObject: OriginalJsonObject2? = null
) {
    fun getProductName(): String {
        // A null link or an empty items list falls back to "default_product", giving
        // "stripe_default_product"; a present nickname is used as stored.
        val nickname = originalJSONObject?.data?.transactionObject?.items?.data?.firstOrNull()?.plan?.nickname
            ?: "default_product"
        return "stripe_" + nickname
    }
}
