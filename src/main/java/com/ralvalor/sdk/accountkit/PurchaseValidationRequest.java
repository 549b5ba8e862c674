package com.ralvalor.sdk.accountkit;

import json.JsonName;

/**
 * Request body; each field maps to the JSON key named in its JsonName.
 */
class PurchaseValidationRequest {

    @JsonName(name = "sku")
    private String sku;

    @JsonName(name = "device_type")
    private String deviceType;

    @JsonName(name = "app_key")
    private String appKey;

}
