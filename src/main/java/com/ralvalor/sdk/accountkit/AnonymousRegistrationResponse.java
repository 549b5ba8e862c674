/*
 * Moshi model of the anonymous registration reply. ResponseCallback kind 0 requires every string
 * here except anonymousPassword to be non-null, and it does not store the password.
 */
package com.ralvalor.sdk.accountkit;

class AnonymousRegistrationResponse {

    @com.squareup.moshi.Json(name = "user_instance_id") String userInstanceId;
    @com.squareup.moshi.Json(name = "anonymous_username") String anonymousUsername;
    @com.squareup.moshi.Json(name = "anonymous_password") String anonymousPassword;
    @com.squareup.moshi.Json(name = "refresh_token") String refreshToken;
    @com.squareup.moshi.Json(name = "access_token") String accessToken;
    @com.squareup.moshi.Json(name = "access_token_expiration_time") long accessTokenExpirationTime;
}
