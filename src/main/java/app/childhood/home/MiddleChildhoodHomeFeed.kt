/*
 * Holds the middle childhood home screen's content: an optional promoted season, sections, heroes
 * and favorites.
 */
package app.childhood.home

import app.parentzone.home.HeroesSection
import season.SeasonMetadata

data class MiddleChildhoodHomeFeed(
    val promotedSeason: SeasonMetadata?,
    val sections: List<MiddleChildhoodHomeSection>,
    val heroesSection: HeroesSection,
    val favoriteSeasons: List<Any>
)
