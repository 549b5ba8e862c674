package app.billing.matching

import com.google.firebase.firestore.PropertyName

/**
 * Only originalTransactionId is read. It feeds the "in" filter on App Store transactions.
 */
data class FirestoreIosUserMatching(
    @get:PropertyName("userId")
    @set:PropertyName("userId")
    var userId: String = "",
    @get:PropertyName("originalTransactionId")
    @set:PropertyName("originalTransactionId")
    var originalTransactionId: String = "",
)
