package app.home

import app.parentzone.home.HeroesSection
import season.LockableSeason
import season.SeasonMetadata

/**
 * A middle childhood home feed ready for display, with the lock state of its seasons resolved.
 */
data class LockableHomeFeed(
    val featuredSeason: SeasonMetadata?,
    val seasons: List<LockableSeason>,
    val highlight: HeroesSection,
    val sections: List<LockableHomeSection>
)
