package com.ralvalor.sdk.accountkit;

import java.util.List;

import json.JsonName;

/**
 * simple POCO for server response.
 */
class AccountInfo {
    @JsonName(name = "email")
    String email;

    @JsonName(name = "need_to_confirm")
    boolean needToConfirm;


    /**
     * List of provider and user id pairs, read from the provider_credentials JSON key.
     */
    @JsonName(name = "provider_credentials")
    List<ProviderCredential> providerCredentials;

    public static class ProviderCredential {
        @JsonName(name = "provider")
        String provider;
        @JsonName(name = "user_id")
        String userId;
    }

}
