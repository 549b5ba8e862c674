/*
 * Optional extras in a login reply: features per package and the email confirmation state.
 */
package com.ralvalor.sdk.accountkit;

import java.util.Map;

class AdditionalData {

    @com.squareup.moshi.Json(name = "features") Map<String, PlatformProducts> features;
    @com.squareup.moshi.Json(name = "email_state") AccountInfo emailState;
}
