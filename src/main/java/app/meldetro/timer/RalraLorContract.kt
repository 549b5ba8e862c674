/*
 * The dialog's presenter is bound to its screen between attach and detach.
 */
package app.meldetro.timer

/**
 * Presenter of the child timer dialog.
 */
interface RalraLorContract {
    fun attach(screen: RalraLorScreen)

    fun detach(screen: RalraLorScreen)

    /** Leaves the dialog without changing the timer. */
    fun goBack()
}
