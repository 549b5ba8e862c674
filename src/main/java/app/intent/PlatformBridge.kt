/*
 * A logger subclass that also lends the data layer a few platform services: logcat debug output, a
 * boot clock, whole-file reads and okio path parsing. Every method acts the same whatever kind an
 * instance carries. The companion holds a process-wide enabled flag and helpers that need no
 * instance.
 */
package app.intent

import android.os.SystemClock
import android.util.Log
import app.profile.AuthType
import app.profile.ProviderType
import log.DefaultLogger
import okio.Path
import okio.Path.Companion.toPath
import java.io.File

/**
 * Platform services handed out by the app; [kind] tells the role the instance was built for.
 *
 * Kind 1 is the app's logger (ApplicationBootstrap.callbacks: catalog, child profiles, likes,
 * listening storage), kind 4 the account delegate's platform, kind 5 the billing delegate's, and
 * kind 15 the listening tracker's clock.
 */
class PlatformBridge(val kind: Int) : DefaultLogger() {

    /** Writes a debug line of the data layer to logcat. */
    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun t(message: String) {
        // t is a second name for log and writes the same debug line.
        log(message)
    }

    /** Milliseconds since boot, sleep included, so pauses are measured while the device sleeps. */
    fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()

    /** The whole text of the file [filename] inside [directory]. A missing file throws. */
    fun readFileAsString(directory: File, filename: String): String =
        File(directory, filename).readText()

    companion object {
        private const val TAG = "PlatformBridge"

        @JvmStatic
        var isEnabled = false
            // Only enable sets the flag, and nothing here clears it again.
            private set

        @JvmStatic
        fun enable() {
            isEnabled = true
        }

        /** Records the account action about to start with [provider]. */
        @JvmStatic
        fun registerType(type: AuthType, provider: ProviderType) {
            // This is logged at info level under the class tag, and nothing is stored.
            Log.i(TAG, "Account action $type with $provider")
        }

        /** The file path [path]; with [normalize] the "." and ".." segments are resolved. */
        @JvmStatic
        fun parseJsonSource(path: String, normalize: Boolean): Path = path.toPath(normalize)
    }
}
