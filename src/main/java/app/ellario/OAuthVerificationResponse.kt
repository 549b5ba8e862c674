/*
 * Result of the code exchange: Firebase custom token, shop user id, and the shop and customer
 * access tokens.
 */
package app.ellario

import shopify.billing.AccessToken
import shopify.billing.OAuthToken

data class OAuthVerificationResponse(
    val firebaseCustomToken: String,
    val shopifyUserId: String,
    val shopifyAccessToken: OAuthToken,
    val customerAccountApiAccessToken: AccessToken
)
