/*
 * Holds the mail login fields, set once in the constructor. Moshi writes them under snake_case
 * JSON names, so renaming a Kotlin or Java field leaves the wire format unchanged. The password
 * travels in this body.
 */
package com.ralvalor.sdk.accountkit;

/**
 * Body of /user/mail/login.
 */
class LoginRequest {

    @com.squareup.moshi.Json(name = "app_key") private final String appKey;
    @com.squareup.moshi.Json(name = "device_type") private final String deviceType;
    @com.squareup.moshi.Json(name = "installation_id") private final String installationId;
    @com.squareup.moshi.Json(name = "email") private final String email;
    @com.squareup.moshi.Json(name = "password") private final String password;

    public LoginRequest(String appKey, String deviceType, String installationId, String email, String password) {
        this.appKey = appKey;
        this.deviceType = deviceType;
        this.installationId = installationId;
        this.email = email;
        this.password = password;
    }
}
