package com.ralvalor.sdk.accountkit;

/**
 * Unlike RegisterResponse, this carries additional data with features and email state.
 */
class LoginResponse {

    @qa.i_2(name = "user_instance_id") String userInstanceId;
    @qa.i_2(name = "refresh_token") String refreshToken;
    @qa.i_2(name = "access_token") String accessToken;
    @qa.i_2(name = "access_token_expiration_time") long accessTokenExpirationTime;
    @qa.i_2(name = "additional_data") AdditionalData additionalData;
}
