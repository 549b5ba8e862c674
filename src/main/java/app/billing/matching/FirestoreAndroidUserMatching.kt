/*
 * Firestore document pairing a user id with a purchase token. The defaults give the no-argument
 * constructor that Firestore needs when reading.
 */
package app.billing.matching

import com.google.firebase.firestore.PropertyName as SerializedName

data class FirestoreAndroidUserMatching(
    @get:SerializedName("userId")
    @set:SerializedName("userId")
    var userId: String = "",

    @get:SerializedName("purchaseToken")
    @set:SerializedName("purchaseToken")
    var purchaseToken: String = ""
)
