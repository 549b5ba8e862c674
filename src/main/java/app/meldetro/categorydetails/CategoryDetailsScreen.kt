package app.meldetro.categorydetails

import app.series.SerieMetadata

/**
 * The middle childhood category details screen as its presenter sees it.
 */
interface CategoryDetailsScreen {
    /** Shows the header of [model]'s category. */
    fun setCategory(model: CategoryDetailsHeaderModel)

    /** Shows the series of the category below the header. */
    fun setSeries(series: List<SerieMetadata>)
}
