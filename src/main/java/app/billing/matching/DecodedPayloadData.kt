/*
 * Maps the Firestore field transaction in both directions, and it stays null when the field is
 * absent.
 */
package app.billing.matching

import com.google.firebase.firestore.PropertyName

data class DecodedPayloadData(
    @get:PropertyName("transaction")
    @set:PropertyName("transaction")
    var transaction: DecodedTransaction? = null
)
