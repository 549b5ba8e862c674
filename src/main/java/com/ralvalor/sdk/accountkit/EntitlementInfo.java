/*
 * Moshi-mapped entitlement entry: its id, its expiry kept as the raw string from the body, and
 * whether it is active.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

/**
 * simple POCO for server response.
 */
class EntitlementInfo {
    @SuppressWarnings({"unused","WeakerAccess"})
    @Json(name = "id")
    String entitlementId;

    @Json(name = "expire_at")
    String expireAt;

    @SuppressWarnings({"unused","WeakerAccess"})
    @Json(name = "is_active")
    boolean active;

}
