package com.ralvalor.sdk.accountkit;

import java.util.Map;

/**
 * One entitlement map per platform. FeaturesCallback and ResponseCallback look this up by the
 * manager's package name.
 */
class PlatformProducts {

    @qa.i_2(name = "android") Map<String, EntitlementInfo> android;
    @qa.i_2(name = "ios") Map<String, EntitlementInfo> ios;
    @qa.i_2(name = "web") Map<String, EntitlementInfo> web;
}
