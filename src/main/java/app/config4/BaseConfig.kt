package app.config4

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo

/** The application and the installation id the SDK was set up with. */
class BaseConfig(val application: Application, val installationId: String) {

    val appContext: Context get() = application.applicationContext

    val isDebug: Boolean get() = (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    val debuggable: Boolean get() = isDebug

    val versionName: String?
        get() = application.packageManager.getPackageInfo(application.packageName, 0).versionName
}
