/*
 * Moshi model pairing a token with an optional terms-acceptance flag.
 */
package com.ralvalor.sdk.accountkit;

class TokenPayload {

    @com.squareup.moshi.Json(name = "token")
    private String token;
    @com.squareup.moshi.Json(name = "accept_terms")
    private Boolean acceptTerms;
}
