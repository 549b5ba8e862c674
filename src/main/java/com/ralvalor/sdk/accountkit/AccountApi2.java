package com.ralvalor.sdk.accountkit;

import java.util.Map;

import http.BodyParam;
import http.GetRequest;
import http.PostRequest;
import tasks.EmptySearchMetadata;

/**
 * Endpoints under the me path; each call returns its body wrapped in EmptySearchMetadata.
 */
interface AccountApi2 {

    @PostRequest("/me/purchase/validate")
    EmptySearchMetadata<Object> validatePurchase(@BodyParam StoreValidationRequest storeValidationRequest);

    @GetRequest("me/account/state")
    EmptySearchMetadata<AccountInfo> getAccountState();

    @GetRequest("/me/features")
    EmptySearchMetadata<Map<String, PlatformProducts>> getFeatures();

}
