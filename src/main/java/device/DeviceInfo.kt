/*
 * Copies the build, locale and screen-size values into properties when initialize runs. Until then
 * they hold an empty string, 0, the default locale and false.
 */
package device

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

/** Description of the device the app runs on, read once by [initialize] at start. */
class DeviceInfo(val context: Context) {
    var manufacturer: String = ""
        private set
    var model: String = ""
        private set
    var osVersion: Int = 0
        private set
    var locale: Locale = Locale.getDefault()
        private set
    var isTablet: Boolean = false
        private set

    fun initialize() {
        manufacturer = Build.MANUFACTURER
        model = Build.MODEL
        osVersion = Build.VERSION.SDK_INT
        locale = context.resources.configuration.locales[0]
        // The masked size bits are compared against large, so large and xlarge screens count as
        // tablets.
        isTablet = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >=
            Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
