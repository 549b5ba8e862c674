/*
 * Retrofit service that declares the account endpoints: anonymous and email registration, email
 * login, the password reset request and access-token refresh. Each method returns a Call that the
 * caller enqueues or executes.
 */
package com.ralvalor.sdk.accountkit;

interface AccountApi {

    @retrofit2.http.POST("/user/anonymous/register")
    retrofit2.Call<AnonymousRegistrationResponse> registerAnonymous(@retrofit2.http.Body AnonymousRegistrationRequest request);

    @retrofit2.http.POST("/token/refresh")
    retrofit2.Call<AccessTokenResponse> refreshToken(@retrofit2.http.Body RefreshTokenRequest request);

    @retrofit2.http.POST("/user/mail/register")
    retrofit2.Call<RegisterResponse> registerEmail(@retrofit2.http.Body RegistrationRequest request);

    /**
     * Retrofit sends extra as a repeated additional_data query parameter, one value per array
     * element.
     */
    @retrofit2.http.POST("/user/mail/login")
    retrofit2.Call<LoginResponse> signInEmail(@retrofit2.http.Query("additional_data") String[] extra, @retrofit2.http.Body LoginRequest request);

    /**
     * The reply is Void, so only the HTTP status of the reset request matters.
     */
    @retrofit2.http.POST("/user/mail/reset-password/request")
    retrofit2.Call<Void> resetPassword(@retrofit2.http.Body PasswordResetRequest request);
}
