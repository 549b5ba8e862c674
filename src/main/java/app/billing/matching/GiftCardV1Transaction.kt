package app.billing.matching

import com.google.firebase.firestore.PropertyName

/**
 * expirationDate is ISO 8601 text.
 */
data class GiftCardV1Transaction(
    @get:PropertyName("transactionId")
    @set:PropertyName("transactionId")
    var transactionId: String = "",
    @get:PropertyName("expirationDate")
    @set:PropertyName("expirationDate")
    var expirationDate: String = "",
    @get:PropertyName("productName")
    @set:PropertyName("productName")
    var productName: String = "",
)
