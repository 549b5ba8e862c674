/*
 * Only asks the screen to take a background colour.
 */
package meldetro.seasonselection

/**
 * The season selection screen as its presenter sees it.
 */
interface SeasonSelectionContract {
    fun setScreenBackgroundColor(color: Int)
}
