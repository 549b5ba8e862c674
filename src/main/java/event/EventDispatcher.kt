/*
 * Holds a mutable listener list and the main-thread poster it was given.
 */
package event

import mainthread.MainThreadPost

/** Listeners of SDK events, told on the main thread. */
class EventDispatcher(private val mainThreadPost: MainThreadPost) {

    val listeners = ArrayList<Any>()
}
