/*
 * Builds the feed's categories once, in the constructor, and afterwards only returns them. The
 * list holds a New category with the series of seasons that have a matching episode, then one
 * category per catalog category with its seasons' series ordered for the current child's age, then
 * an All category with every series. A missing catalog makes construction throw.
 */
package app.category

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.graphics.Color
import app.catalog.CatalogManager
import app.profile.AgeCalculator
import app.profile.ChildProfileManager
import app.series.SerieMetadata
import app.series.SerieRepository
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import category.Category
import season.SeasonRepository
import sorting.SortKeyComparator
import sorting.SeasonAgeComparator

/**
 * A [CategoryRepository] that builds the feed's [Category] instances once, from the catalog,
 * the seasons and the series.
 */
class FeedCategoryRepository(
        val context: Context,
        catalogManager: CatalogManager,
        seasonRepository: SeasonRepository,
        val serieRepository: SerieRepository,
        val childProfileManager: ChildProfileManager,
        val childProfileQualifier: AgeCalculator
) : CategoryRepository {

    /**
     * The same mutable instance is returned on every call, so a change made by one caller is seen
     * by all the others.
     */
    private val categories = mutableListOf<Category>()

    init {
        val catalog = catalogManager.getCatalog() ?: throw IllegalStateException("Try to build " +
                "category feed whereas there is no catalog")
        val defaultCategories = mutableListOf<Category>()

        // Seasons with at least one episode published at this time
        val now = System.currentTimeMillis()
        val recentSeasons = seasonRepository.getSeasons().filter { season ->
            season.episodes.any { episode -> c_2.m(episode, now) } }
                .sortedWith(SortKeyComparator(19))

        val newCategoryResId = context.getString(R.string.category_new)

        val series = ArrayList<SerieMetadata>()
        // There is one entry per recent season, in sorted order. Two seasons of the same series
        // add that series twice, whereas the catalog categories apply distinct.
        for (i in 0 until recentSeasons.size) {
            series.add(serieRepository.getSerieBySeason(recentSeasons.get(i)))
        }

        defaultCategories.add(Category("category_new", 1,
                newCategoryResId, R.drawable.ic_new,
                null, null, Color.parseColor("#FFB90E"),
                Color.parseColor("#FFA415"),
                Color.parseColor("#FFD175"),
                -1, series, false,
                null))

        val catalogCategories = ArrayList<Category>(catalog.categories.size)
        catalog.categories.forEach { catalogCategory ->
            val seasons = d_2.g(catalogCategory.seasonIds, seasonRepository.getSeasons())
            // Seasons are ordered according to the child's age in years
            val childAge = this.childProfileQualifier.ageInMonths(
                    childProfileManager.currentProfile.value) / 12

            // distinct keeps each series' first occurrence, so a series is placed by its earliest
            // season after sorting.
            catalogCategories.add(Category.withSeries(
                    catalogCategory, seasons.sortedWith(SeasonAgeComparator(childAge, 0)).map { serieRepository.getSerieBySeason(it) }.distinct()))
        }
        defaultCategories.addAll(catalogCategories)

        // Getting all series
        val series_all = serieRepository.getSeries().sortedWith(SortKeyComparator(18))
        val titleResId = context.getString(R.string.category_all)
        defaultCategories.add(Category("category_all", 7,
                titleResId, R.drawable.ic_all,
                null, null,
                Color.parseColor("#67d0fd"),
                Color.parseColor("#AB6AEC"),
                Color.parseColor("#DCD0FF"),
                -1, series_all, false, null))

        // The final order is New first, then the catalog categories in catalog order, then All
        // last.
        categories.addAll(defaultCategories)
    }

    override fun getCategories(): MutableList<Category> {
        return categories
    }
}
