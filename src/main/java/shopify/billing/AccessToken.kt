/*
 * Holds an access token string together with its expiry value as a Long.
 */
package shopify.billing

class AccessToken(
    val accessToken: String,
    val expiresAt: Long,
)
