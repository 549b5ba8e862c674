package com.ralvalor.sdk.accountkit;

/**
 * ResponseCallback kind 0 requires every String here except anonymousPassword to be non-null.
 */
class AnonymousRegistrationResponse {

    @qa.i_2(name = "user_instance_id") String userInstanceId;
    @qa.i_2(name = "anonymous_username") String anonymousUsername;
    @qa.i_2(name = "anonymous_password") String anonymousPassword;
    @qa.i_2(name = "refresh_token") String refreshToken;
    @qa.i_2(name = "access_token") String accessToken;
    @qa.i_2(name = "access_token_expiration_time") long accessTokenExpirationTime;
}
