/*
 * The dialog reports back through these two calls to whatever zone hosts it.
 */
package app.meldetro.timer

/**
 * The zone that shows the child timer dialog.
 */
interface RalraLorDelegate {
    fun goBack()

    /** The dialog is done: the timer was turned on ([animate] true) or off. */
    fun setTimerActive(animate: Boolean)
}
