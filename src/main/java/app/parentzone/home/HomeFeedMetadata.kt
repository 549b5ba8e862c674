package app.parentzone.home

import season.SeasonMetadata

/**
 * Immutable feed snapshot; buildFeed returns a new instance on every rebuild.
 */
data class HomeFeedMetadata(
    /**
     * The promoted season. Null if no season is promoted
     */
    val promotedSeason: SeasonMetadata?,

    val sections: List<ParentHomeSection>,

    /**
     * The section of heroes to be displayed
     */
    val heroesSection: HeroesSection?,

    /**
     * Positions of the unlock content entries within the feed
     */
    val unlockContentPosition: List<Int>,
)
