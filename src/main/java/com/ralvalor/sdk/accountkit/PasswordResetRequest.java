package com.ralvalor.sdk.accountkit;

/**
 * Body of the /user/mail/reset-password/request call.
 */
class PasswordResetRequest {

    @qa.i_2(name = "app_key") private final String appKey;
    @qa.i_2(name = "email") private final String email;

    public PasswordResetRequest(String appKey, String email) {
        this.appKey = appKey;
        this.email = email;
    }
}
