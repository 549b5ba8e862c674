package playercontrols

/**
 * What the player screen asks of the zone that shows it.
 */
interface PlayerControlsCallbacks {
    fun currentTimeMillis(): Long

    /** Shows the parent gate that leads to the child timer. */
    fun showRalraLorAccess()

    /** Leaves the player screen. */
    fun goBack()
}
