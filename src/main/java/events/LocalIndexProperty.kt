/*
 * Passes null to the base class because the overridden value() asks the store on every event.
 */
package events

import localindex.LocalIndexStore

/** The event's local index: a counter kept on the device, one step per event. */
class LocalIndexProperty(private val store: LocalIndexStore) : EventProperty("local_index", null) {

    override fun value(): Any? = store.next()
}
