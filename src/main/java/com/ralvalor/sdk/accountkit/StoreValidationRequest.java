/*
 * Moshi body for validating a store purchase. It also serves as the map key for the callbacks
 * waiting on that validation, which is why equals and hashCode compare values.
 */
package com.ralvalor.sdk.accountkit;

import java.util.Objects;

class StoreValidationRequest {

    @com.squareup.moshi.Json(name = "in_app_id") private final String inAppId;
    @com.squareup.moshi.Json(name = "in_app_type") private final String inAppType;
    @com.squareup.moshi.Json(name = "token") private final String token;
    @com.squareup.moshi.Json(name = "account_flag") private final int accountFlag;

    public StoreValidationRequest(String inAppId, String inAppType, String token) {
        this.inAppId = inAppId;
        this.inAppType = inAppType;
        this.token = token;
        // accountFlag is -1 for every instance, so in practice equality depends only on the three
        // strings.
        this.accountFlag = -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        StoreValidationRequest that = (StoreValidationRequest) obj;
        // The strings are compared with equals, so they must be non-null. Two requests with the
        // same id, type and token match and therefore share one pending entry.
        return accountFlag == that.accountFlag && inAppId.equals(that.inAppId) && inAppType.equals(that.inAppType) && token.equals(that.token);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(inAppId, inAppType, token, accountFlag);
    }
}
