/*
 * One call: the presenter pushes the timer's minutes to the dialog.
 */
package app.meldetro.timer

/**
 * The child timer dialog.
 */
interface RalraLorScreen {
    fun setTime(minutes: Int)
}
