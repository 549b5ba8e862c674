/*
 * Holds an access token, its expiry as a Long, and a refresh token.
 */
package shopify.billing

class OAuthToken(
    val accessToken: String,
    val expiresAt: Long,
    val refreshToken: String,
)
