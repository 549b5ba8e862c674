/*
 * Forwards a raw state to ConnectionStates.statusOf, giving Java callers a static entry point.
 */
package enums

import states.ConnectionStates

/** Ordinals of the billing kit's raw connection states (1 to 4 give 0 to 3). */
object EnumOrdinals {
    @JvmStatic
    fun ordinal(connectionState: Int): Int = ConnectionStates.statusOf(connectionState)
}
