/*
 * Moshi-mapped body of the account state call: the email, a flag for pending confirmation, and
 * pairs of provider name and user id for each linked credential.
 */
package com.ralvalor.sdk.accountkit;

import java.util.List;

import com.squareup.moshi.Json;

/**
 * simple POCO for server response.
 */
class AccountInfo {
    @Json(name = "email")
    String email;

    @Json(name = "need_to_confirm")
    boolean needToConfirm;


    @Json(name = "provider_credentials")
    List<ProviderCredential> providerCredentials;

    public static class ProviderCredential {
        @Json(name = "provider")
        String provider;
        @Json(name = "user_id")
        String userId;
    }

}
