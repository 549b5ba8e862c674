/*
 * Offers one static helper that calls a StatusCallback directly, with no thread switch or
 * queueing.
 */
package app.callbacks

object Callbacks {

    /**
     * Delivers a status change on the calling thread.
     */
    @JvmStatic
    fun notify(callback: StatusCallback) {
        callback.onStatusChanged()
    }
}
