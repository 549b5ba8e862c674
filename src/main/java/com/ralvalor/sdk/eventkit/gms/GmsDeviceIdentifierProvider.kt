/*
 * Fetches the advertising id through AdvertisingIdClient, the blocking call. Any exception, not
 * only missing Play services, ends as null.
 */
package com.ralvalor.sdk.eventkit.gms

import android.app.Application
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import events.DeviceIdentifierProvider

/**
 * The Google Play services advertising id. Blocks on Play services, so it is called from a worker
 * thread; without Play services there is no id.
 */
class GmsDeviceIdentifierProvider : DeviceIdentifierProvider {

    override fun getId(application: Application): String? {
        return try {
            AdvertisingIdClient.getAdvertisingIdInfo(application).id
        } catch (e: Exception) {
            null
        }
    }
}
