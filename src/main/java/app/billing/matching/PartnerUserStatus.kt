/*
 * Immutable pair of an active flag and a subscription type.
 */
package app.billing.matching

data class PartnerUserStatus(val isActive: Boolean, val subscriptionType: String) {

}
