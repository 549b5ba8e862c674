/*
 * Moshi model of a token refresh reply: the new access token and its expiry time.
 */
package com.ralvalor.sdk.accountkit;

class AccessTokenResponse {

    @com.squareup.moshi.Json(name = "access_token") String accessToken;
    @com.squareup.moshi.Json(name = "access_token_expiration_time") long accessTokenExpirationTime;
}
