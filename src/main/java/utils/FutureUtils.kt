/*
 * Reads promoted-seasons JSON through the catalog parser and keeps only its seasons list, dropping
 * everything else it parsed.
 */
package utils

import app.catalog.CatalogParser
import season.SeasonMetadata

object FutureUtils {
    /**
     * The promoted-seasons document is read in the catalog's format; its seasons are the promoted
     * ones, in document order.
     */
    @JvmStatic
    fun parseSeasons(json: String): List<SeasonMetadata> = CatalogParser.parseCatalog(json).seasons
}
