/*
 * Moshi model of the email login reply. ResponseCallback kind 2 requires both tokens and the user
 * id, while additionalData may be absent.
 */
package com.ralvalor.sdk.accountkit;

class LoginResponse {

    @com.squareup.moshi.Json(name = "user_instance_id") String userInstanceId;
    @com.squareup.moshi.Json(name = "refresh_token") String refreshToken;
    @com.squareup.moshi.Json(name = "access_token") String accessToken;
    @com.squareup.moshi.Json(name = "access_token_expiration_time") long accessTokenExpirationTime;
    @com.squareup.moshi.Json(name = "additional_data") AdditionalData additionalData;
}
