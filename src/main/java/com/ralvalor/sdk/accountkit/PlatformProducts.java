/*
 * Entitlement maps for one package, one map per platform, each keyed by string. The manager's
 * extract methods read them.
 */
package com.ralvalor.sdk.accountkit;

import java.util.Map;

class PlatformProducts {

    @com.squareup.moshi.Json(name = "android") Map<String, EntitlementInfo> android;
    @com.squareup.moshi.Json(name = "ios") Map<String, EntitlementInfo> ios;
    @com.squareup.moshi.Json(name = "web") Map<String, EntitlementInfo> web;
}
