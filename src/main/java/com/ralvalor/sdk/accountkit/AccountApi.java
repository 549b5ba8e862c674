package com.ralvalor.sdk.accountkit;

/**
 * Replies are handled by ResponseCallback kinds and, for refresh, by TokenAuthenticator.
 */
interface AccountApi {

    @Ib.o_2("/user/anonymous/register")
    Gb.c_2<AnonymousRegistrationResponse> registerAnonymous(@Ib.a_2 AnonymousRegistrationRequest request);

    /**
     * TokenAuthenticator calls this synchronously while holding its lock.
     */
    @Ib.o_2("/token/refresh")
    Gb.c_2<AccessTokenResponse> refreshToken(@Ib.a_2 RefreshTokenRequest request);

    @Ib.o_2("/user/mail/register")
    Gb.c_2<RegisterResponse> registerEmail(@Ib.a_2 RegistrationRequest request);

    @Ib.o_2("/user/mail/login")
    Gb.c_2<LoginResponse> signInEmail(@Ib.t_2("additional_data") String[] extra, @Ib.a_2 LoginRequest request);

    /**
     * ResponseCallback kind 3 checks only the status.
     */
    @Ib.o_2("/user/mail/reset-password/request")
    Gb.c_2<Void> resetPassword(@Ib.a_2 PasswordResetRequest request);
}
