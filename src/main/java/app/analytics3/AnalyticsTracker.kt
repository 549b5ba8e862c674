/*
 * Turns each logged value into an event that carries every property registered so far. The event
 * is written to the store first, and only then is the gate asked whether it is open. When the gate
 * is open, every pending event is posted and then removed from the store.
 */
package app.analytics3

import android.os.Handler
import dao.ConnectivityGate
import events.EventFactory
import events.EventProperty
import eventstore.EventStore
import java.util.concurrent.CopyOnWriteArrayList
import poster.HandlerPoster

/**
 * Queued event sender (the event kit's sequencer): events are built, stored and handed to the
 * uploader on [handler]'s looper. Callers on another thread post a DispatchRunnable(kind 19) that
 * calls [log] there. Stored events wait while [gate] finds no network and go with the next event.
 */
class AnalyticsTracker(
    private val eventFactory: EventFactory,
    private val eventStore: EventStore,
    poster: HandlerPoster,
    private val gate: ConnectivityGate
) {

    val handler: Handler = poster.handler

    private val properties = CopyOnWriteArrayList<EventProperty>()

    fun add(property: EventProperty) {
        properties.add(property)
    }

    fun log(eventType: String, value: String) {
        val event = eventFactory.create(eventType, value, properties)
        // The event is stored under its own id before the gate check, so it is kept while the
        // network is down.
        eventStore.add(event.getString("id"), event.toString())
        if (!gate.isOpen()) {
            return
        }
        for ((id, content) in eventStore.pending()) {
            gate.postEvent(id, content)
            // An event is removed only after its postEvent call returns.
            eventStore.remove(id)
        }
    }
}
