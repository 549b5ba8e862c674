/*
 * Builds the middle-childhood home feed for one child profile from the catalog: an optional
 * promoted season, a list of sections, a heroes section and a list of favorite or most-listened
 * seasons. Every part is filtered by the same rules: blocked content, whether 7+ content is
 * allowed, and night mode, which keeps only items with a "histoire douce" goal. The init block
 * registers three FeedRefreshObservers forever on the favorites, profile-state and blocked-serie
 * LiveData of this profile. buildHomeFeed reads current values from those sources, so each
 * LiveData it dereferences must already hold a value.
 */
package app.childhood.home

import com.zalnomex.proto.project.a.R
import androidx.lifecycle.MutableLiveData as F
import app.catalog.CatalogManager
import app.catalog2.CatalogStateObserver
import sorting.SeasonAgeComparator as CategoryOrderComparator
import app.episode.LikedContentManager
import app.parentzone.home.HeroesSection
import app.playback.MostListenedEpisode
import app.playback.PlaybackController
import app.profile.AgeCalculator
import app.profile.ChildProfileManager
import app.series.SerieMetadata
import app.series.SerieRepository
import sorting.SeasonOrderComparator as MostListenedSeasonComparator
import jaltadex.ContentBlockedManager
import sorting.SortKeyComparator
import nightmode.NightModeManager
import promotion.EarlyChildhoodSectionListener
import rating.AgeRating
import season.SeasonMetadata
import season.SeasonRepository
import app.strings.StringManager

/**
 * childProfileId fixes which profile the init observers watch and which profile buildHomeFeed
 * reads state for.
 */
class HomeFeedRepository(
    val catalogManager: CatalogManager,
    val characterRepository: CatalogStateObserver,
    val childProfileManager: ChildProfileManager,
    val childProfileQualifier: AgeCalculator,
    val contentBlockedManager: ContentBlockedManager,
    val favoriteManager: LikedContentManager,
    val getPromotedSeason: EarlyChildhoodSectionListener,
    val mostListenedContentManager: PlaybackController,
    val nightModeManager: NightModeManager,
    val seasonRepository: SeasonRepository,
    val serieRepository: SerieRepository,
    val stringManager: StringManager,
    val childProfileId: String
) {

    val homeFeedLiveData = F<MiddleChildhoodHomeFeed?>()

    val childProfileListener = FeedRefreshObserver(this, 0)
    val contentBlockedListener = FeedRefreshObserver(this, 2)
    val favoriteListener = FeedRefreshObserver(this, 1)

    /**
     * observeForever ties no lifecycle owner, so these observers fire for as long as the sources
     * hold them, starting at construction.
     */
    init {
        favoriteManager.getCompletedState(childProfileId).observeForever(favoriteListener)
        childProfileManager.getProfileState(childProfileId).observeForever(childProfileListener)
        contentBlockedManager.observeBlockedSerieIds(childProfileId).observeForever(contentBlockedListener)
    }

    fun buildHomeFeed(): MiddleChildhoodHomeFeed {
        // Without a loaded catalog no feed can be built, and the call throws
        // IllegalStateException.
        val catalog = catalogManager.getCatalog()
            ?: throw IllegalStateException("Try to build parent home feed whereas there is no catalog")
        val childProfileState = childProfileManager.getProfileState(childProfileId).value
        val isNightModeActive = nightModeManager.isNightModeActive(childProfileState)
        val blockedSeasonIds = contentBlockedManager.getSeasonIds(childProfileId)
        // The !! throws NullPointerException if the blocked-serie LiveData has no value yet.
        val blockedSerieIds = contentBlockedManager.observeBlockedSerieIds(childProfileId).value!!
        val contentAgeRating7Available = childProfileState.contentAgeRating7Available
        // The promoted season survives only if all three checks pass, otherwise it becomes null.
        // For example, a FROM_7 season for a profile without 7+ access is dropped even when night
        // mode is off and it is not blocked.
        val promotedSeason = getPromotedSeason.findPromoted()?.takeIf {
            (it.ageRating != AgeRating.FROM_7 || contentAgeRating7Available) &&
                (!isNightModeActive || it.goals.any { goal -> goal.name == "histoire douce" }) &&
                it.id !in blockedSeasonIds
        }

        val sections = mutableListOf<MiddleChildhoodHomeSection>()
        // The time is captured once, so every episode is checked against the same instant.
        val currentTimeMillis = System.currentTimeMillis()
        // The "latest" section takes every season except the promoted one, keeps seasons that have
        // at least one episode passing the c_2.m check, sorts them, and is added only when the
        // list is not empty.
        seasonRepository.getAll().filter { season -> season != promotedSeason }.mapNotNull { season ->
            season.takeIf {
                season.episodes.isNotEmpty() && season.episodes.any { episode ->
                    com.bumptech.glide.c_2.m(
                        episode,
                        currentTimeMillis
                    )
                }
            }
        }
            .sortedWith(SortKeyComparator(24))
            .takeIf { it.isNotEmpty() }
            ?.let {
                MiddleChildhoodHomeSection(
                    "category_new",
                    stringManager.getString(R.string.home_category_title_latest),
                    it,
                    false
                )
            }?.apply { sections.add(this) }

        val childAgeRating = childProfileQualifier.getAgeRating(childProfileState)
        // The age section is keyed by the profile id and added only when the catalog has series
        // for the child's age rating.
        catalog.ageRatingToSeries[childAgeRating]
            ?.let { series ->
                MiddleChildhoodHomeSection(
                    childProfileState.id,
                    stringManager.getString(R.string.home_category_title_selected_age),
                    series,
                    false
                )
            }?.apply { sections.add(this) }

        // One section per catalog category, in catalog order; only these sections take their
        // night-mode flag from the data, while the other sections pass false.
        catalog.categories.map { category ->
            MiddleChildhoodHomeSection(
                category.id,
                category.title,
                com.bumptech.glide.d_2.g(category.seasonIds, seasonRepository.getAll()),
                category.availableInNightMode
            )
        }.let {
            sections.addAll(it)
        }

        serieRepository.getAll()
            .takeIf { it.isNotEmpty() }
            ?.sortedWith(SortKeyComparator(23))
            ?.let {
                MiddleChildhoodHomeSection(
                    "category_all",
                    stringManager.getString(R.string.home_category_title_all_series),
                    it,
                    false
                )
            }
            ?.apply { sections.add(this) }

        // Sections are now ordered latest, age, categories, all series. Without 7+ access, FROM_7
        // items are removed and any section left empty is dropped.
        val sections2 = sections.map { section ->
            section.copy(
                sectionContent = if (contentAgeRating7Available) {
                    section.sectionContent
                } else {
                    section.sectionContent.filter { metadata ->
                        metadata.ageRating != AgeRating.FROM_7
                    }
                }
            )
        }.filter { it.sectionContent.isNotEmpty() }

        // Blocked items are removed by id; content must be SerieMetadata or SeasonMetadata, and
        // anything else throws IllegalStateException.
        val sections3 = sections2.map { section ->
            section.copy(sectionContent = section.sectionContent.filter { metadata ->
                when (metadata) {
                    is SerieMetadata -> metadata.id !in blockedSerieIds
                    is SeasonMetadata -> metadata.id !in blockedSeasonIds
                    else -> throw IllegalStateException("Class not supported: ${metadata.javaClass}")
                }
            })
        }

        val isNightModeActiveForSections = nightModeManager.isNightModeActive(childProfileState)
        // With night mode on, the latest, age and all-series sections are always dropped, since
        // they were built with availableInNightMode = false.
        val sections4 = sections3.filter {
            !isNightModeActiveForSections || it.availableInNightMode
        }

        // Integer division truncates, so 89 months gives 7 years.
        val childAgeInYears = childProfileQualifier.ageInMonths(childProfileState) / 12

        val sections5 = sections4.map {
            it.copy(
                sectionContent = it.sectionContent.sortedWith(
                    CategoryOrderComparator(
                        childAgeInYears,
                        1
                    )
                )
            )
        }

        // The heroes order puts the child's own rating first. FROM_7 is included only with 7+
        // access, except for a FROM_7 child, who always gets all three ratings. For example, a
        // FROM_5 child without access gets FROM_5 series, then FROM_3 series. getValue throws if
        // the catalog has no entry for a listed rating. Blocked and non-night series are then
        // removed.
        val sortedAgeRatings = when (childProfileQualifier.getAgeRating(childProfileState)) {
            AgeRating.FROM_3 -> if (contentAgeRating7Available) {
                listOf(
                    AgeRating.FROM_3,
                    AgeRating.FROM_5,
                    AgeRating.FROM_7
                )
            } else {
                listOf(
                    AgeRating.FROM_3,
                    AgeRating.FROM_5
                )
            }
            AgeRating.FROM_5 -> if (contentAgeRating7Available) {
                listOf(
                    AgeRating.FROM_5,
                    AgeRating.FROM_3,
                    AgeRating.FROM_7
                )
            } else {
                listOf(
                    AgeRating.FROM_5,
                    AgeRating.FROM_3
                )
            }
            AgeRating.FROM_7 -> listOf(
                AgeRating.FROM_7,
                AgeRating.FROM_5,
                AgeRating.FROM_3
            )
        }.flatMap { ageRating -> catalog.ageRatingToSeries.getValue(ageRating) }.filter { serieMetadata ->
            serieMetadata.id !in blockedSerieIds
        }.filter { serieMetadata ->
            !isNightModeActive || serieMetadata.goals.any { goal -> goal.name == "histoire douce" }
        }

        // One character lookup per remaining series, in the same order as sortedAgeRatings.
        val heroes = HeroesSection(
            stringManager.getString(R.string.home_category_title_heroes),
            1,
            sortedAgeRatings.map { serieMetadata ->
                characterRepository.findCharacterById(serieMetadata.mainCharacterId)
            }
        )

        // Profiles that cannot like get the most-listened seasons. Other profiles get their
        // favorites mapped to seasons, falling back to most-listened when there are no favorites.
        val mostListenedSeason: List<SeasonMetadata> = if (!childProfileState.canLike) {
            loadMostListenedSeasons(childProfileState.id)
        } else {
            val favoritesId = favoriteManager.getCompletedState(childProfileState.id).value
            favoritesId.map { seasonRepository.getSeasonForId(it) }.takeIf {
                it.isNotEmpty()
            } ?: loadMostListenedSeasons(childProfileState.id)
        }
        val blockedProfileSeasonIds = contentBlockedManager.getSeasonIds(childProfileState.id)
        // The same blocked, 7+ and night-mode rules as the promoted season apply here, and the
        // result is then ordered by a comparator built from the profile's listening state.
        val mostListenedSeason2 = mostListenedSeason.filter { metadata ->
            metadata.id !in blockedProfileSeasonIds
        }.filter { seasonMetadata ->
            (contentAgeRating7Available || seasonMetadata.ageRating != AgeRating.FROM_7) &&
                    (!isNightModeActive || seasonMetadata.goals.any { goal -> goal.name == "histoire douce" })
        }.sortedWith(
            MostListenedSeasonComparator(
                mostListenedContentManager.childState(childProfileState.id).value,
                2
            )
        )

        // promotedSeason can be null when no season is promoted or the filters rejected it.
        return MiddleChildhoodHomeFeed(
            promotedSeason,
            sections5,
            heroes,
            mostListenedSeason2
        )
    }

    /**
     * Scores each season by summing listeningCount over its episodes; for example, episodes with
     * counts 3 and 4 in the same season give it 7. The scored entries are then sorted, and only
     * their seasons are returned. The map keeps insertion order and sortedWith is stable, so
     * seasons that compare equal keep the order in which the pre-sorted episodes first reached
     * them.
     */
    fun loadMostListenedSeasons(childProfileId: String): ArrayList<SeasonMetadata> {
        val mostListenedEps: List<MostListenedEpisode> =
            mostListenedContentManager.childState(childProfileId).value
                .sortedWith(SortKeyComparator(21))
        val seasonScores = mutableMapOf<SeasonMetadata, Int>()
        for (episode in mostListenedEps) {
            val seasonId = seasonRepository.getSeasonIdOf(episode.episodeId)
            val season = seasonRepository.getSeason(seasonId)
            if (seasonScores.containsKey(season)) {
                val existingScore = seasonScores.getValue(season)
                seasonScores[season] = existingScore + episode.listeningCount
            } else {
                seasonScores[season] = episode.listeningCount
            }
        }
        val mostListenedSeasons = seasonScores.entries.sortedWith(SortKeyComparator(22))
        // Capacity is preset to the number of scored seasons.
        val result = ArrayList<SeasonMetadata>(mostListenedSeasons.size)
        for (entry in mostListenedSeasons) {
            result.add(entry.key)
        }
        return result
    }
}
