package com.ralvalor.sdk.accountkit;

/**
 * Body of /user/mail/register. acceptTerms is boxed and may be null.
 */
class RegistrationRequest {

    @qa.i_2(name = "app_key") private final String appKey;
    @qa.i_2(name = "device_type") private final String deviceType;
    @qa.i_2(name = "installation_id") private final String installationId;
    @qa.i_2(name = "email") private final String email;
    @qa.i_2(name = "password") private final String password;
    @qa.i_2(name = "lang") private final String lang;
    @qa.i_2(name = "accept_terms") private final Boolean acceptTerms;

    /**
     * Six String arguments in a fixed order, so swapping any two still compiles.
     */
    public RegistrationRequest(String appKey, String deviceType, String installationId, String email, String password, String lang, Boolean acceptTerms) {
        this.appKey = appKey;
        this.deviceType = deviceType;
        this.installationId = installationId;
        this.email = email;
        this.password = password;
        this.lang = lang;
        this.acceptTerms = acceptTerms;
    }
}
