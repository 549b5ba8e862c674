/*
 * Builds the parent home feed from the catalog, seasons and each profile's favorites, listening
 * counts and blocked content, and publishes it through feedLiveData. Observers registered at
 * construction call buildFeed again on any profile, favorite or blocking change. buildFeed lays
 * out category and all-series rows, puts the new-seasons row on top and the profile rows after the
 * first row, then adds the promoted season, a heroes section and three unlock positions.
 */
package app.parentzone.home

import com.zalnomex.proto.project.a.R
import androidx.lifecycle.MutableLiveData as F
import app.catalog.CatalogManager
import app.episode.LikedContentManager
import app.playback.PlaybackController
import app.profile.AgeCalculator
import app.profile.ChildProfile
import app.profile.ChildProfileManager
import app.series.SerieMetadata
import app.series.SerieRepository
import jaltadex.ContentBlockedManager
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import promotion.EarlyChildhoodSectionListener
import season.SeasonMetadata
import season.SeasonRepository
import app.strings.StringManager

class HomeFeedManager(
    val catalogManager: CatalogManager,
    val childProfileManager: ChildProfileManager,
    val childProfileQualifier: AgeCalculator,
    val contentBlockedManager: ContentBlockedManager,
    val favoriteManager: LikedContentManager,
    val getPromotedSeason: EarlyChildhoodSectionListener,
    val mostListenedContentManager: PlaybackController,
    val stringManager: StringManager,
    val seasonRepository: SeasonRepository,
    val serieRepository: SerieRepository,
) {

    /**
     * These are declared before init so they exist when it registers them. kind picks the branch
     * in HomeFeedObserver.onChanged: 0 is the profile list, 1 completed state, 2 one profile, and
     * 3 blocked serie ids, which falls to the else branch.
     */
    val profileObserver = HomeFeedObserver(this, kind = 2)
    val blockedContentObserver = HomeFeedObserver(this, kind = 3)
    val favoritesObserver = HomeFeedObserver(this, kind = 1)
    val profilesObserver = HomeFeedObserver(this, kind = 0)

    val feedLiveData = F<HomeFeedMetadata>()

    init {
        // observeForever needs no lifecycle owner, and LiveData delivers an already-set value at
        // once, so buildFeed can run during construction; feedLiveData is initialised above this
        // block.
        childProfileManager.profilesState.observeForever(profilesObserver)

        // Only profiles present now get per-profile observers; this loop never registers profiles
        // added later.
        for (profile in childProfileManager.profilesState.value) {
            childProfileManager.getProfileState(profile.id).observeForever(profileObserver)
            favoriteManager.getCompletedState(profile.id).observeForever(favoritesObserver)
            contentBlockedManager.observeBlockedSerieIds(profile.id).observeForever(blockedContentObserver)
        }
    }

    fun buildFeed(): HomeFeedMetadata {
        // A missing catalog throws rather than yielding an empty feed.
        val catalog = catalogManager.getCatalog() ?: throw IllegalStateException("Try to build parent home feed whereas there is no catalog")

        // Category sections
        val sections = ArrayList<ParentHomeSection>()
        for (category in catalog.categories) {
            val items = d_2.g(category.seasonIds, seasonRepository.allSeasons())
            // A category emptied by the catalog (no season available yet) has no row to show.
            if (items.isNotEmpty()) sections += ParentHomeSection(category.id, category.title, items)
        }

        // All series section
        catalog.series
            .sortedWith(SerieMetadata.COMPARATOR_SORT_KEY)
            .takeIf { it.isNotEmpty() }
            ?.run {
                val allSeriesTitle = stringManager.getString(R.string.all_content_title)
                ParentHomeSection("library_feed_all", allSeriesTitle, this)
            }
            ?.let(sections::add)

        // Counts the category and all-series rows before the new-seasons and profile rows are
        // inserted; the third unlock position uses it.
        val firstCustomSectionPosition = sections.size

        // Promoted season
        val promotedSeason = getPromotedSeason.promotedSeason()

        // New seasons section
        val now = System.currentTimeMillis()
        // now is read once, so every episode is checked against the same instant.
        val recentlyAddedSeasons = seasonRepository.allSeasons().filter { season -> season.episodes.any { c_2.m(it, now) } }
        // The promoted season is returned separately in HomeFeedMetadata, so it is kept out of
        // this row.
        val newSeasonsSection = recentlyAddedSeasons
            .filter { it != promotedSeason }
            .sortedWith(SeasonMetadata.COMPARATOR_SORT_KEY)
            .takeIf { it.isNotEmpty() }
            ?.run { ParentHomeSection("library_feed_new", stringManager.getString(R.string.library_novelty_releases), this) }
        newSeasonsSection?.let { sections.add(0, it) }

        val profiles = childProfileManager.profilesState.value
        val profileSections = ArrayList<ParentHomeSection>()
        for (profile in profiles) {
            val profileId = profile.id
            val profileName = profile.name

            // Profiles that cannot like get a row ranked by listening only. Others rank their
            // completed-state seasons and fall back to the listening row when none survive
            // blocking.
            val all = if (!profile.canLike) {
                buildFavoriteSeasonSection(profile)
            } else {
                favoriteManager.getCompletedState(profileId).value
                    .map { seasonRepository.findSeason(it) }
                    .let { favoriteSeasons -> excludeBlocked(profileId, favoriteSeasons) }
                    .takeIf { it.isNotEmpty() }
                    ?.run {
                        val mostListenedEpisodes = mostListenedContentManager.childState(profileId).value
                        // Each season's rank is the total listeningCount of its episodes: episodes
                        // at 3 and 2 give 5, which beats a season at 4. The sort is stable, so
                        // ties keep their order.
                        val seasons = sortedByDescending { season ->
                            mostListenedEpisodes
                                .filter { seasonRepository.seasonIdOfEpisode(it.episodeId) == season.id }
                                .sumOf { it.listeningCount }
                        }
                        val title = stringManager.getString(R.string.s_favorites, profileName)
                        ParentHomeSection("favorite_season_$profileId", title, seasons)
                    }
                    ?: buildFavoriteSeasonSection(profile)
            }
            all?.let(profileSections::add)

            val unlockContentSection = childProfileQualifier.getAgeRating(profile)
                .let { rating -> catalog.ageRatingToSeries[rating] }
                ?.let { lockedSeries ->
                    val blockedSerieIds = contentBlockedManager.observeBlockedSerieIds(profileId).value!!
                    // The !! above requires the blocked serie ids to hold a value already; blocked
                    // series drop out here.
                    val locked = lockedSeries.filterNot { blockedSerieIds.contains(it.id) }
                    if (locked.isEmpty()) {
                        null
                    } else {
                        // Its id is the bare profile id, unlike the favorite_season_ prefix on
                        // favorite rows.
                        ParentHomeSection(profileId, stringManager.getString(R.string.unlock_add_series_section_title, profileName), locked)
                    }
                }
            unlockContentSection?.let(profileSections::add)
        }
        // Inserting at index 1 puts the profile rows after the first row. With a new-seasons row
        // the order is new, profiles, categories, all; without one, the first category stays on
        // top.
        sections.addAll(if (sections.size >= 1) 1 else 0, profileSections)

        // Heroes section
        val heroesSection = HeroesSection(
            stringManager.getString(R.string.library_heroes_section_title),
            if (sections.size >= 1) 1 else 0,
            catalog.characters.sortedBy { it.title }
        )

        // Three positions: after the leading sections, after the profile sections, and further down the feed
        val unlockContentPosition = run {
            var index = 0
            if (promotedSeason != null) {
                index++
            }
            if (newSeasonsSection != null) {
                index++
            }

            index++

            val afterProfileSections = profileSections.size + index + 1

            // Trace with a promoted season, a new row, 3 profile rows and 5 custom rows: index is
            // 3, afterProfileSections is 7 and the third is 5/2+7+1 = 10, giving [3, 7, 10].
            listOf(index, afterProfileSections, firstCustomSectionPosition / 2 + afterProfileSections + 1)
        }

        return HomeFeedMetadata(promotedSeason, sections, heroesSection, unlockContentPosition)
    }

    /**
     * Sums listening counts per season, ranks them descending and drops blocked ones. For example,
     * (A,2),(B,5),(A,4) gives A at 6, then B at 5. Returns null when nothing remains.
     */
    fun buildFavoriteSeasonSection(profile: ChildProfile): ParentHomeSection? =
        mostListenedContentManager.childState(profile.id).value
            .map { seasonRepository.getSeason(seasonRepository.seasonIdOfEpisode(it.episodeId)) to it.listeningCount }
            .groupBy(keySelector = { (season, _) -> season }, valueTransform = { (_, count) -> count })
            .mapValues { (_, counts) -> counts.sum() }
            .toList()
            .sortedByDescending { (_, count) -> count }
            .map { (season, _) -> season }
            .let { seasons ->
                excludeBlocked(profile.id, seasons)
            }
            .takeIf { it.isNotEmpty() }
            ?.run {
                ParentHomeSection("favorite_season_${profile.id}", stringManager.getString(R.string.s_favorites, profile.name), this)
            }

    /**
     * Filters by the season ids from getSeasonIds, not the serie ids used by the unlock row, and
     * keeps the input order in a new list.
     */
    fun excludeBlocked(profileId: String, seasons: List<SeasonMetadata>): ArrayList<SeasonMetadata> {
        val blockedSeasons = contentBlockedManager.getSeasonIds(profileId)
        return seasons.filterNotTo(ArrayList()) { it.id in blockedSeasons }
    }
}
