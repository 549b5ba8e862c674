/*
 * Holds the anonymous registration fields: app key, device type and installation id. Moshi reads
 * them under their snake_case JSON names, and they are set once in the constructor.
 */
package com.ralvalor.sdk.accountkit;

/**
 * Body of /user/anonymous/register.
 */
class AnonymousRegistrationRequest {

    @com.squareup.moshi.Json(name = "app_key") private final String appKey;
    @com.squareup.moshi.Json(name = "device_type") private final String deviceType;
    @com.squareup.moshi.Json(name = "installation_id") private final String installationId;

    public AnonymousRegistrationRequest(String appKey, String deviceType, String installationId) {
        this.appKey = appKey;
        this.deviceType = deviceType;
        this.installationId = installationId;
    }
}
