/*
 * Moshi body of the reset-password request: the app key and the account email the reset is for.
 */
package com.ralvalor.sdk.accountkit;

class PasswordResetRequest {

    @com.squareup.moshi.Json(name = "app_key") private final String appKey;
    @com.squareup.moshi.Json(name = "email") private final String email;

    public PasswordResetRequest(String appKey, String email) {
        this.appKey = appKey;
        this.email = email;
    }
}
