package app.config4

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import app.services.MobileService

/**
 * The application and the installation id the SDK was set up with, the host's API key and brand
 * name sent with the SDK's requests, whether the SDK talks to the development servers, and the name
 * of the app's event service.
 */
class BaseConfig(
    val application: Application,
    val installationId: String,
    val apiKey: String? = null,
    val brandName: String? = null,
    val isDevelopment: Boolean = false,
    val serviceName: String? = null
) {

    /** Settings of the SDK's debug tools. */
    class Debug(val debugIndicatorTouchDetectDelayMillis: Long = 1000L)

    val debug: Debug = Debug()

    val appContext: Context get() = application.applicationContext

    val appId: String get() = application.packageName

    /** Huawei's services when the device has them and lacks Google Play services. */
    val mobileService: MobileService
        get() = if (isInstalled("com.huawei.hwid") && !isInstalled("com.google.android.gms")) MobileService.HMS else MobileService.GMS

    private fun isInstalled(packageName: String): Boolean = try {
        application.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    val isDebug: Boolean get() = (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    val debuggable: Boolean get() = isDebug

    val versionName: String?
        get() = application.packageManager.getPackageInfo(application.packageName, 0).versionName
}
