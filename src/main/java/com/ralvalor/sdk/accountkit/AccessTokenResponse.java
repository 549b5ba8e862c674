package com.ralvalor.sdk.accountkit;

/**
 * The refresh reply has no refresh token, so TokenAuthenticator keeps the old one.
 */
class AccessTokenResponse {

    @qa.i_2(name = "access_token") String accessToken;
    @qa.i_2(name = "access_token_expiration_time") long accessTokenExpirationTime;
}
