package app.billing.matching

import com.google.firebase.firestore.PropertyName

/**
 * The App Store notification stored with an iOS transaction; its decoded payload holds the
 * transaction's product and expiry.
 */
data class OriginalJsonObject(
    @get:PropertyName("decodedPayload")
    @set:PropertyName("decodedPayload")
    var decodedPayload: DecodedPayload? = null
)
