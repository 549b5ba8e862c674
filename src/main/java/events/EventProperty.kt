/*
 * Subclasses override value() so it is computed anew for each event.
 */
package events

/** A named value added to every event the sequencer builds. */
open class EventProperty(val name: String, private val value: Any?) {

    open fun value(): Any? = value
}
