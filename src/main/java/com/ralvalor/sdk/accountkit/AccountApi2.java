/*
 * Retrofit service for account calls: posting a store validation request, whose reply is left
 * untyped, and reading the account state and a map of feature products.
 */
package com.ralvalor.sdk.accountkit;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.Call;

interface AccountApi2 {

    @POST("/me/purchase/validate")
    Call<Object> validatePurchase(@Body StoreValidationRequest storeValidationRequest);

    @GET("me/account/state")
    Call<AccountInfo> getAccountState();

    @GET("/me/features")
    Call<Map<String, PlatformProducts>> getFeatures();

}
