package app.catalog

import app.catalog2.CatalogItem
import app.series.SerieMetadata
import category.Category
import rating.AgeRating
import season.SeasonMetadata

/**
 * Series and seasons are flattened from the categories' lists, and series are grouped by age
 * rating.
 */
data class Catalog(
    val categories: List<Category>,
    val series: List<SerieMetadata>,
    val seasons: List<SeasonMetadata>,
    val characters: List<CatalogItem>,
    val ageRatingToSeries: Map<AgeRating, List<SerieMetadata>>,
) {
    companion object {
        /** [sorting.SortKeyComparator] kinds of the built-in categories: seasons newest first, series by catalog order. */
        const val CATEGORY_NEW_SORT_KEY = 19
        const val CATEGORY_ALL_SORT_KEY = 18
    }
}
