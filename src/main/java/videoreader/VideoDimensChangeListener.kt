/*
 * A single-method interface, so a Kotlin lambda can serve as the listener.
 */
package videoreader

/** Told when the size of the decoded video becomes known or changes. */
fun interface VideoDimensChangeListener {
    fun onVideoDimensChanged(event: VideoDimensChangeEvent)
}
