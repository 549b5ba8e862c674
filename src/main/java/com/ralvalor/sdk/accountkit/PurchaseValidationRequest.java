/*
 * Moshi-mapped request body naming a sku, the device type and the app key.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

class PurchaseValidationRequest {

    @Json(name = "sku")
    private String sku;

    @Json(name = "device_type")
    private String deviceType;

    @Json(name = "app_key")
    private String appKey;

}
