package com.ralvalor.sdk.accountkit;

/**
 * acceptTerms is boxed, so it may be left null.
 */
class TokenPayload {

    @qa.i_2(name = "token")
    private String token;
    @qa.i_2(name = "accept_terms")
    private Boolean acceptTerms;
}
