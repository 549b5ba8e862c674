/*
 * Moshi model holding a single push id, serialized as push_id.
 */
package com.ralvalor.sdk.accountkit;

public class PushRegistration {

    @com.squareup.moshi.Json(name = "push_id")
    private String pushId;
}
