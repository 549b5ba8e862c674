/*
 * Lets the season selection screen open a season's episodes and ask whether a season counts as
 * recently available.
 */
package meldetro.seasonselection

import season.SeasonMetadata

/**
 * What the season selection screen asks of the zone that shows it.
 */
interface ScreenCallbacks {
    fun goToEpisodeSelectionScreen(season: SeasonMetadata)

    /** Whether the season has an episode that became available recently. */
    fun isSeasonAvailable(season: SeasonMetadata): Boolean
}
