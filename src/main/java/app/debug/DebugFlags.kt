/*
 * A process-wide debug switch. Only enable can change it, and it can be read from anywhere.
 */
package app.debug

/** Whether the SDK's debug features are on for this process. */
object DebugFlags {
    @JvmStatic
    var enabled = false
        private set

    @JvmStatic
    fun enable(isEnabled: Boolean) {
        enabled = isEnabled
    }
}
