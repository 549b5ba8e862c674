package com.ralvalor.sdk.accountkit;

import json.JsonName;

/**
 * simple POCO for server response.
 */
class EntitlementInfo {
    @SuppressWarnings({"unused","WeakerAccess"})
    @JsonName(name = "id")
    String entitlementId;

    /**
     * Kept as the raw server string; no date parsing happens in this class.
     */
    @JsonName(name = "expire_at")
    String expireAt;

    @SuppressWarnings({"unused","WeakerAccess"})
    @JsonName(name = "is_active")
    boolean active;

}
