/*
 * Immutable snapshot of a signed-in account's email and subscription state.
 */
package app.auth

data class AuthenticationUser(
    val email: String,
    val isSubscribed: Boolean,
    val subscriptionType: String?
)
