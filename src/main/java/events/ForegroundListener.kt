/*
 * Implemented by AppsFlyerHolder's listener and by LifecycleListener.
 */
package events

/** A part of the event kit told each time the app comes to the foreground. */
interface ForegroundListener {
    fun onForeground()
}
