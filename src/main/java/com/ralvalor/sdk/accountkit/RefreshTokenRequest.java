/*
 * Body of the refresh call. TokenAuthenticator fills it with the stored refresh token.
 */
package com.ralvalor.sdk.accountkit;

class RefreshTokenRequest {

    @com.squareup.moshi.Json(name = "refresh_token")
    private final String refreshToken;

    public RefreshTokenRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
