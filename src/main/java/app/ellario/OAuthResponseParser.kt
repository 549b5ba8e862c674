/*
 * Parses an auth server response body into one of two results chosen by mode: 0 gives the
 * authorization URL with its code verifier, any other mode gives the verification response with a
 * Firebase custom token and two access tokens. A body that is not JSON, or lacks a key read here,
 * throws JSONException from org.json.
 */
package app.ellario

import app.addon.MultiTypeDelegate
import shopify.billing.AccessToken
import shopify.billing.OAuthToken
import org.json.JSONObject
import okhttp3.ResponseBody as HttpResponse

class OAuthResponseParser(
    private val api: MultiTypeDelegate,
    private val mode: Int
) : (HttpResponse) -> Any {

    override fun invoke(response: HttpResponse): Any {
        return when (mode) {
            0 -> {
                // string() reads the whole body, which can be consumed only once per response.
                val json = JSONObject(response.string())
                val url = json.getString("url")
                val codeVerifier = json.getString("code_verifier")
                OAuthGetUrlResponse(url, codeVerifier)
            }
            else -> {
                // The time is taken once before parsing so both expiries share one base;
                // expires_in is in seconds, e.g. 3600 at 1,000,000 ms gives 4,600,000 ms.
                val timestamp = System.currentTimeMillis()
                val json = JSONObject(response.string())

                val shopifyToken = json.getJSONObject("shopify_access_token")
                val shopifyAccessToken = shopifyToken.getString("access_token")
                val shopifyExpiresAt = timestamp + shopifyToken.getLong("expires_in") * 1000L
                val shopifyRefreshToken = shopifyToken.getString("refresh_token")
                val shopifyAccessTokenObj = OAuthToken(
                    shopifyAccessToken,
                    shopifyExpiresAt,
                    shopifyRefreshToken
                )

                // Unlike the shop token, only an access string and expiry are read here, with no
                // refresh token.
                val customerToken = json.getJSONObject("customer_account_api_access_token")
                val customerAccessToken = customerToken.getString("access_token")
                val customerExpiresAt = timestamp + customerToken.getLong("expires_in") * 1000L
                val customerAccessTokenObj = AccessToken(customerAccessToken, customerExpiresAt)

                val shopifyUserId = json.getString("shopify_user_id")
                val firebaseCustomToken = json.getString("firebase_custom_token")

                OAuthVerificationResponse(
                    firebaseCustomToken,
                    shopifyUserId,
                    shopifyAccessTokenObj,
                    customerAccessTokenObj
                )
            }
        }
    }
}
