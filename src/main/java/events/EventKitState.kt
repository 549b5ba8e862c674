/*
 * Mutable statics exposed to Java through JvmField. Listeners are held weakly, so registering here
 * does not keep them alive.
 */
package events

import java.lang.ref.WeakReference

/** Process-wide settings of the event kit and the listeners registered by its parts. */
object EventKitState {

    @JvmField
    var disableAdvertisingIdentifiers: Boolean = false

    @JvmField
    val listeners: ArrayList<WeakReference<*>> = ArrayList()
}
