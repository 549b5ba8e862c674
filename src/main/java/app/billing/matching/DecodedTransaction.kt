package app.billing.matching

import com.google.firebase.firestore.PropertyName

/**
 * expiresDate is epoch milliseconds.
 */
data class DecodedTransaction(
    @get:PropertyName("productId")
    @set:PropertyName("productId")
    var productId: String? = null,

    @get:PropertyName("expiresDate")
    @set:PropertyName("expiresDate")
    var expiresDate: Long = 0L
)
