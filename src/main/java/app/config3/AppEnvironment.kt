/*
 * Bundles the base configuration and the managers for tokens, application version, mobile
 * services, manifest, network and SDK version into one holder, so they can be passed around as a
 * single value.
 */
package app.config3

import app.config4.BaseConfig
import app.manifest.AppManifestManager
import app.mobileservices.MobileServicesDelegate
import app.network.NetworkManager
import app.sdkversion.SdkVersionManager
import app.token.ApplicationTokenManager
import app.version.ApplicationVersionManager

class AppEnvironment(
    val baseConfig: BaseConfig,
    val applicationTokenManager: ApplicationTokenManager,
    val applicationVersionManager: ApplicationVersionManager,
    val mobileServicesDelegate: MobileServicesDelegate,
    val appManifestManager: AppManifestManager,
    val networkManager: NetworkManager,
    val sdkVersionManager: SdkVersionManager,
)
