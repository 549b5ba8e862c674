/*
 * Exposes one constant version string, the same for every instance.
 */
package sdkversion

/** The dynamic-screen SDK's own version, as sent with its requests and events. */
class SdkVersionManager {
    val sdkVersion: String = "3.04.00"
}
