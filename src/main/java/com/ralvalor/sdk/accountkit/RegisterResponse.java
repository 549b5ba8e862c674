package com.ralvalor.sdk.accountkit;

/**
 * ResponseCallback kind 1 requires all three strings to be non-null.
 */
class RegisterResponse {

    @qa.i_2(name = "user_instance_id") String userInstanceId;
    @qa.i_2(name = "refresh_token") String refreshToken;
    @qa.i_2(name = "access_token") String accessToken;
    @qa.i_2(name = "access_token_expiration_time") long accessTokenExpirationTime;
}
