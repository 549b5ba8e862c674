/*
 * The single method a sender implements to deliver one stored event.
 */
package app.analytics3

/** Posts one stored event, named by its [id], with its JSON [content]. */
interface EventSender {
    fun postEvent(id: String, content: String)
}
