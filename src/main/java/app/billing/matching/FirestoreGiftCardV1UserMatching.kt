/*
 * Pairs a user id with a gift card transaction id, which case 0 of TransactionQueryListener reads.
 */
package app.billing.matching

import com.google.firebase.firestore.PropertyName

data class FirestoreGiftCardV1UserMatching(
    @get:PropertyName("userId")
    @set:PropertyName("userId")
    var userId: String = "",
    @get:PropertyName("transactionId")
    @set:PropertyName("transactionId")
    var transactionId: String = "",
)
