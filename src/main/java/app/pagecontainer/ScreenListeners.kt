/*
 * Keeps screen listeners in insertion order and adds each one at most once, comparing by equals.
 */
package app.pagecontainer

/** The SDK's screen listeners, shared by the page trackers. */
class ScreenListeners {
    val listeners = ArrayList<Any>()

    fun addListener(listener: Any) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }
}
