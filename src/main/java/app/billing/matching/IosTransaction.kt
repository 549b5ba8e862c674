/*
 * Holds an iOS transaction document read from Firestore, each field bound to its stored name on
 * both getter and setter, with defaults allowing no-argument construction.
 */
package app.billing.matching

import com.google.firebase.firestore.PropertyName

data class IosTransaction(
    @get:PropertyName("originalTransactionId")
    @set:PropertyName("originalTransactionId")
    var originalTransactionId: String = "",

    @get:PropertyName("valid")
    @set:PropertyName("valid")
    var isValid: Boolean = false,

    @get:PropertyName("originalJSONObject")
    @set:PropertyName("originalJSONObject")
    var originalJSONObject: OriginalJsonObject? = null
) {
    private val productId: String
        get() = originalJSONObject?.decodedPayload?.data?.transaction?.productId
            ?: "default_product"

    /**
     * If any link down to productId is null, the result is "ios_default_product".
     */
    fun getProductName(): String = "ios_" + productId
}
