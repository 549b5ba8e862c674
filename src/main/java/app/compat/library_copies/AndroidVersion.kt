/*
 * Reports whether the device runs at least the S platform level, using SDK_INT and the build
 * codename; loading the object first checks four SDK extension values on API 30 or later.
 */
package app.compat

import android.os.Build
import java.util.Locale

object AndroidVersion {

    // Queries the SDK extension versions once when the object is loaded.
    init {
        val level = Build.VERSION.SDK_INT
        if (level >= 30) {
            SdkExtensions.check(30)
        }
        if (level >= 30) {
            SdkExtensions.check(31)
        }
        if (level >= 30) {
            SdkExtensions.check(33)
        }
        if (level >= 30) {
            SdkExtensions.check(1_000_000)
        }
    }

    fun isAtLeastS(): Boolean {
        val s = Build.VERSION.SDK_INT
        val codename = Build.VERSION.CODENAME
        // True on API 31 or later, or on a pre-release API 30 build whose codename compares at or
        // after "S", e.g. "S" or "T"; a "REL" codename on 30 gives false.
        return if (s >= 31 || (s >= 30 && "REL" != codename && codename.uppercase(
                Locale.ROOT
            ) >= "S".uppercase(Locale.ROOT))
        )
            true
        else
            false
    }

}
