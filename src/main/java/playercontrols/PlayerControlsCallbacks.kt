package playercontrols

import app.timer.Clock

/**
 * What the player screen asks of the zone that shows it.
 */
interface PlayerControlsCallbacks : Clock {
    /** Shows the parent gate that leads to the child timer. */
    fun showRalraLorAccess()

    /** Leaves the player screen. */
    fun goBack()
}
