/*
 * The result is nullable, so callers must handle a missing identifier.
 */
package events

import android.app.Application

/** Looks up the device's advertising identifier; called off the main thread. */
interface DeviceIdentifierProvider {
    fun getId(application: Application): String?
}
