/*
 * Contract for attaching and detaching one screen and for handling Back.
 */
package playercontrols

/**
 * The presenter of the child zone player: one screen at a time, and the Back key.
 */
interface PlayerPresenter {
    fun attach(screen: PlayerScreen)

    fun detach(screen: PlayerScreen)

    fun onBackPressed()
}
