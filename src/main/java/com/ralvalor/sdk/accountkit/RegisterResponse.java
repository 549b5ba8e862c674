/*
 * Moshi model of the email registration reply. ResponseCallback kind 1 accepts it only when both
 * tokens and the user id are non-null.
 */
package com.ralvalor.sdk.accountkit;

class RegisterResponse {

    @com.squareup.moshi.Json(name = "user_instance_id") String userInstanceId;
    @com.squareup.moshi.Json(name = "refresh_token") String refreshToken;
    @com.squareup.moshi.Json(name = "access_token") String accessToken;
    @com.squareup.moshi.Json(name = "access_token_expiration_time") long accessTokenExpirationTime;
}
