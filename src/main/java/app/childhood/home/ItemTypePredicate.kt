/*
 * Matches adapter items to a view type by class: 0 matches any List, 1 a HeroesSection, 2 a
 * SeasonMetadata, and any other type a LockableHomeSection; list and position are ignored.
 */
package app.childhood.home

import app.home.LockableHomeSection
import app.parentzone.home.HeroesSection
import season.SeasonMetadata

class ItemTypePredicate(
        private val viewType: Int) : (Any?, List<Any?>, Int) -> Boolean {

    override fun invoke(item: Any?, list: List<Any?>, position: Int) =
            when (viewType) {
                0 -> item is List<*>
                1 -> item is HeroesSection
                2 -> item is SeasonMetadata
                else -> item is LockableHomeSection
            }
}
