/*
 * Decides whether a list item belongs to a search section delegate by checking its runtime type
 * against the section that kind selects. The item list and the position are ignored.
 */
package app.search

import app.parentzone.home.ParentHomeSection
import kotlin.jvm.internal.Lambda

class SearchItemFilter(arity: Int, val kind: Int) : Lambda<Boolean>(arity), (Any?, List<*>, Int) -> Boolean {

    override fun invoke(item: Any?, items: List<*>, position: Int): Boolean {
        // Any kind other than 0 to 2 falls back to SectionSeries, so the kind 3 used by
        // SearchAdapter selects series.
        return when (kind) {
            0 -> item is ParentHomeSection
            1 -> item is SectionEpisodes
            2 -> item is SectionSeasons
            else -> item is SectionSeries
        }
    }
}
