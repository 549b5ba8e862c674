package com.ralvalor.sdk.accountkit;

import java.util.Map;

/**
 * Both fields are optional, and ResponseCallback null-checks each.
 */
class AdditionalData {

    @qa.i_2(name = "features") Map<String, PlatformProducts> features;
    @qa.i_2(name = "email_state") AccountInfo emailState;
}
