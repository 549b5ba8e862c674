/*
 * Immutable category with read-only aliases of its own fields, such as title for name and color
 * for childModeBackgroundColor. seasonIds flattens every serie's season ids in order: series A
 * with seasons s1 and s2, then B with s3, give [s1, s2, s3].
 */
package category

import app.series.SerieMetadata

/**
 * A category of the catalog, or a built-in one of the feed ("category_new", "category_all") that
 * shows a bundled [imageResId] instead of a cover.
 */
data class Category(
    val id: String,
    val order0Base: Int,
    val name: String,
    val imageResId: Int? = null,
    val coverUrl: String?,
    val coverEarlyChildhoodUrl: String?,
    val childModeBackgroundColor: Int,
    val gradientTopColor: Int,
    val gradientBottomColor: Int,
    val textColor: Int,
    val series: List<SerieMetadata>,
    val nightMode: Boolean,
    val jingleUrl: String?,
) {
    val title: String
        get() = name

    val imageUrl: String?
        get() = coverUrl

    val iconUrl: String?
        get() = coverEarlyChildhoodUrl

    val color: Int
        get() = childModeBackgroundColor

    val titleColor: Int
        get() = textColor

    val gradientStartColor: Int
        get() = gradientTopColor

    val gradientEndColor: Int
        get() = gradientBottomColor

    /**
     * Both night-mode aliases return the same nightMode flag.
     */
    val nightModeCompatible: Boolean
        get() = nightMode

    val availableInNightMode: Boolean
        get() = nightMode

    /** Ids of the seasons of every serie, in serie order. */
    val seasonIds: List<String>
        get() = series.flatMap { serie -> serie.seasons.map { it.id } }

    /**
     * Only series changes; id, colors and every other field are kept, and seasonIds then follows
     * the new list.
     */
    fun withSeries(series: List<SerieMetadata>): Category = copy(series = series)

    companion object {
        fun withSeries(category: Category, series: List<SerieMetadata>): Category =
            category.copy(series = series)
    }
}
