/*
 * Promoted seasons are tried in their own order, and each is looked up among the loaded seasons by
 * id, so the earliest promoted one found wins. The result is null when nothing matches or either
 * list is empty.
 */
package promotion

import app.catalog.CatalogManager
import season.SeasonMetadata

/**
 * Gives the season the catalog promotes: the first promoted season that the loaded catalog still
 * holds, as the catalog's own instance.
 */
class EarlyChildhoodSectionListener(val catalogManager: CatalogManager) {

    fun promotedSeason(): SeasonMetadata? {
        val seasons = catalogManager.seasons
        for (promoted in catalogManager.promotedSeasons) {
            val season = seasons.firstOrNull { it.id == promoted.id }
            if (season != null) {
                return season
            }
        }
        return null
    }

    /**
     * Gives the same result as promotedSeason.
     */
    fun findPromoted(): SeasonMetadata? = promotedSeason()
}
