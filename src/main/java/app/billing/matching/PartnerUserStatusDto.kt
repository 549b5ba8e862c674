/*
 * Firestore mapping of the active and subscriptionType fields. The defaults let Firestore build an
 * empty instance before it fills the properties.
 */
package app.billing.matching

import com.google.firebase.firestore.PropertyName as SerializedName

data class PartnerUserStatusDto(
    @get:SerializedName("active")
    @set:SerializedName("active")
    var active: Boolean = false,
    @get:SerializedName("subscriptionType")
    @set:SerializedName("subscriptionType")
    var subscriptionType: String = "",
) {
    fun toPartnerUserStatus(): PartnerUserStatus = PartnerUserStatus(active, subscriptionType)
}
