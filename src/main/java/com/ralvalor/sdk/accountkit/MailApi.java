/*
 * Retrofit service that attaches an email and password to the current account.
 */
package com.ralvalor.sdk.accountkit;

interface MailApi {

    /**
     * The body is Void, so only the HTTP status of the reply matters.
     */
    @retrofit2.http.POST("/user/me/mail/add")
    retrofit2.Call<Void> addMail(@retrofit2.http.Body AddMailRequest body);

    /**
     * Request body for addMail. acceptTerms is a boxed Boolean, so it may be null.
     */
    class AddMailRequest {
        @com.squareup.moshi.Json(name = "email") private final String email;
        @com.squareup.moshi.Json(name = "password") private final String password;
        @com.squareup.moshi.Json(name = "accept_terms") private final Boolean acceptTerms;

        public AddMailRequest(String email, String password, Boolean acceptTerms) {
            this.email = email;
            this.password = password;
            this.acceptTerms = acceptTerms;
        }
    }
}
