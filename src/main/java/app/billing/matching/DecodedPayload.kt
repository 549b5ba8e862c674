/*
 * Maps the Firestore field data in both directions, and the defaults give Firestore a no-argument
 * constructor.
 */
package app.billing.matching

import com.google.firebase.firestore.PropertyName

data class DecodedPayload(
    @get:PropertyName("data")
    @set:PropertyName("data")
    var data: DecodedPayloadData? = null
)
