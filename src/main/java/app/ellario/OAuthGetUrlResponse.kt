/*
 * Holds the authorization URL and code verifier read by OAuthResponseParser in mode 0.
 */
package app.ellario

data class OAuthGetUrlResponse(
    val url: String,
    val codeVerifier: String
)
