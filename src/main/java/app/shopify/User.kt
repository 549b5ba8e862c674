/*
 * Pairs a user id with an email, and data-class equality compares both fields.
 */
package app.shopify

data class User(
    val id: String,
    val email: String
)
