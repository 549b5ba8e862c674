/*
 * Stores the event kit's settings exactly as passed, exposed as Any? or Boolean. Only baseConfig
 * and httpClient are required. appVersion defaults to the base config's versionName,
 * customerUserId to null, and regionAware to false.
 */
package eventkitconfig

import app.config4.BaseConfig
import okhttp3.OkHttpClient

/**
 * Settings of the event kit: the app's base config and HTTP client, the app and SDK versions sent
 * with each event, the AppsFlyer customer user id, and whether the host follows the device region.
 */
class EventKitConfig(
    baseConfig: BaseConfig,
    httpClient: OkHttpClient,
    sdkVersion: String? = "1.0",
    customerUserId: String? = null,
    regionAware: Boolean = false,
    appVersion: String? = baseConfig.versionName
) {

    val baseConfig: Any? = baseConfig

    val httpClient: Any? = httpClient

    val sdkVersion: Any? = sdkVersion

    val customerUserId: Any? = customerUserId

    val regionAware: Boolean = regionAware

    val appVersion: Any? = appVersion
}
