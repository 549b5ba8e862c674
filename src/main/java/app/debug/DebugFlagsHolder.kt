/*
 * Declares the callback that screens implement to react when the debug flags change.
 */
package app.debug

/**
 * The debug flags that screens of the SDK follow while they are attached.
 */
object DebugFlagsHolder {

    /**
     * Told when the debug flags change.
     */
    fun interface Listener {
        fun onDebugFlagsChanged()
    }
}
