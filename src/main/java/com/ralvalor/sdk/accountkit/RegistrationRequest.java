/*
 * Moshi body of the email registration call, serialized with snake_case keys. It carries the app
 * key, the device type and installation id, the user's email and password, the language and the
 * terms choice.
 */
package com.ralvalor.sdk.accountkit;

class RegistrationRequest {

    @com.squareup.moshi.Json(name = "app_key") private final String appKey;
    @com.squareup.moshi.Json(name = "device_type") private final String deviceType;
    @com.squareup.moshi.Json(name = "installation_id") private final String installationId;
    @com.squareup.moshi.Json(name = "email") private final String email;
    @com.squareup.moshi.Json(name = "password") private final String password;
    @com.squareup.moshi.Json(name = "lang") private final String lang;
    /**
     * The value is boxed so an unset choice can be null rather than false.
     */
    @com.squareup.moshi.Json(name = "accept_terms") private final Boolean acceptTerms;

    /**
     * The arguments are stored as given; none is checked for null or format.
     */
    public RegistrationRequest(String appKey, String deviceType, String installationId, String email, String password, String lang, Boolean acceptTerms) {
        this.appKey = appKey;
        this.deviceType = deviceType;
        this.installationId = installationId;
        this.email = email;
        this.password = password;
        this.lang = lang;
        this.acceptTerms = acceptTerms;
    }
}
