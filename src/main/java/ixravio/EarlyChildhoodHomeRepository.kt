/*
 * Builds the home feed for one child profile and republishes it whenever its inputs change.
 * Construction registers a HomeFeedObserver on the signed-in user, the profile state, the blocked
 * serie ids and the completed state; each notification calls buildFeed and stores the result in
 * feedLiveData. buildFeed gathers candidate sections, then runs them through successive filters
 * for age rating, blocked content, night mode and subscription access, dropping any section left
 * empty after each step.
 */
package ixravio

import com.zalnomex.proto.project.a.R
import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import app.auth.AuthSessionController
import app.catalog.Catalog
import app.catalog.CatalogManager
import app.episode.EpisodeId
import app.episode.LikedContentManager
import nightmode.NightModeManager
import app.parentzone.home.ContentMetadata
import rating.AgeRating
import app.profile.ChildProfileManager
import season.SeasonMetadata
import season.SeasonRepository
import app.series.SerieMetadata
import app.series.SerieRepository
import app.strings.StringManager
import sorting.SortKeyComparator
import jaltadex.ContentBlockedManager
import com.bumptech.glide.d_2.g as selectSeasons

class EarlyChildhoodHomeRepository(
    private val authenticationManager: AuthSessionController,
    private val catalogManager: CatalogManager,
    private val childProfileManager: ChildProfileManager,
    private val contentBlockedManager: ContentBlockedManager,
    private val favoriteManager: LikedContentManager,
    private val nightModeManager: NightModeManager,
    private val seasonRepository: SeasonRepository,
    private val serieRepository: SerieRepository,
    private val stringManager: StringManager,
    private val childProfileId: String
) {

    /**
     * Null while no user is signed in; every observer notification overwrites it with a freshly
     * built feed.
     */
    val feedLiveData = MutableLiveData<EarlyChildhoodHomeFeed?>()

    private val authenticationObserver = HomeFeedObserver(this)

    private val childProfileObserver = HomeFeedObserver(this)

    private val contentBlockedObserver = HomeFeedObserver(this)

    private val favoriteObserver = HomeFeedObserver(this)

    /**
     * observeForever delivers an already-set value at once, so buildFeed can run inside this
     * block; feedLiveData and the observers are declared above so they exist by then.
     */
    init {
        authenticationManager.currentUser.observeForever(authenticationObserver)
        childProfileManager.getProfileState(childProfileId).observeForever(childProfileObserver)
        contentBlockedManager.observeBlockedSerieIds(childProfileId).observeForever(contentBlockedObserver)
        favoriteManager.getCompletedState(childProfileId).observeForever(favoriteObserver)
    }

    /**
     * Returns null when no user is signed in, and throws when no catalog is loaded. The profile
     * state, the completed state and the observeBlockedSerieIds LiveData must already hold values, or the
     * !! fails.
     */
    fun buildFeed(): EarlyChildhoodHomeFeed? {
        val user = authenticationManager.currentUser.value
            ?: return null
        val catalog = catalogManager.getCatalog()
            ?: throw IllegalStateException("Try to build early childhood home feed whereas there is no catalog")
        val allContent = ArrayList<EarlyChildhoodHomeSection>()
        val childProfile = childProfileManager.getProfileState(childProfileId).value!!
        val now = System.currentTimeMillis()

        // Only the "new" section uses this filtered list, because catalog categories read
        // getSeasons again; those sections are narrowed for unsubscribed users in the last filter
        // pass.
        var seasons = seasonRepository.getSeasons()
        // Filter contents only if user is not subscribed
        if (!user.isSubscribed) {
            // Not subscribed. Keeps only seasons with at least one free episode
            seasons = seasons.filter { season -> season.episodes.any { it.isFree } }
        }

        // Keeps only seasons with at least an episode published
        val availableSeasons = seasons.filter { season ->
            season.episodes.any { episode ->
                episode.isAvailable(now)
            }
        }

        // Add "new" category
        val newSeasons = availableSeasons.sortedWith(SortKeyComparator(Catalog.CATEGORY_NEW_SORT_KEY))
        if (newSeasons.isNotEmpty()) {
            // Sections are appended in a fixed order: new, favourites, each catalog category in
            // catalog order, then all; every later step keeps that order and only removes items or
            // sections.
            allContent.add(
                EarlyChildhoodHomeSection(
                    id = "category_new",
                    title = stringManager.getString(R.string.earlychildhood_category_new),
                    textColor = Color.WHITE,
                    iconRes = R.drawable.ic_new,
                    iconUrl = null,
                    color = Color.parseColor("#FFB90E"),
                    content = newSeasons,
                    availableInNightMode = false,
                    jingleUrl = null
                )
            )
        }

        // Add "favorite" category
        val favoriteSeasons: List<SeasonMetadata> =
            childProfile.let {
                // Favourites skip the subscription and availability filters here; for unsubscribed
                // users the last pass keeps only favourite seasons with a free, liked episode.
                if (!it.canLike) {
                    // Profile cannot like so it doesn't have any content in favorite category
                    emptyList()
                } else {
                    // The completed state holds the ids of the seasons whose episodes are all liked,
                    // each once.
                    favoriteManager.getCompletedState(childProfileId).value!!.map { seasonId ->
                        seasonRepository.getSeason(seasonId)
                    }
                }
            }
        if (favoriteSeasons.isNotEmpty()) {
            allContent.add(
                EarlyChildhoodHomeSection(
                    id = "category_favorite",
                    title = stringManager.getString(R.string.earlychildhood_category_favorite),
                    textColor = Color.WHITE,
                    iconRes = R.drawable.ic_heart,
                    iconUrl = null,
                    color = Color.parseColor("#DFA49C"),
                    content = favoriteSeasons,
                    availableInNightMode = false,
                    jingleUrl = null
                )
            )
        }

        // Add category from catalog
        for (category in catalog.categories) {
            // Catalog categories are added even when empty; the empty-section filters below remove
            // them.
            val categorySeasons = selectSeasons(category.seasonIds, seasonRepository.getSeasons())
            allContent.add(
                EarlyChildhoodHomeSection(
                    id = category.id,
                    title = category.title,
                    textColor = category.textColor,
                    iconRes = 0,
                    iconUrl = category.iconUrl,
                    color = category.color,
                    content = categorySeasons,
                    availableInNightMode = category.availableInNightMode,
                    jingleUrl = category.jingleUrl
                )
            )
        }

        // Add "all" category
        val allSeries = serieRepository.getAllSeries().sortedWith(SortKeyComparator(Catalog.CATEGORY_ALL_SORT_KEY))
        if (allSeries.isNotEmpty()) {
            allContent.add(
                EarlyChildhoodHomeSection(
                    id = "category_all",
                    title = stringManager.getString(R.string.earlychildhood_category_all),
                    textColor = Color.WHITE,
                    iconRes = R.drawable.ic_play,
                    iconUrl = null,
                    color = Color.parseColor("#67d0fd"),
                    content = allSeries,
                    availableInNightMode = false,
                    jingleUrl = null
                )
            )
        }

        // Filter out content which are for "from 7" profiles if profile cannot access to 7 content
        val ageRatedContent = allContent.map { category ->
            val filteredContents = if (childProfile.contentAgeRating7Available) {
                category.content
            } else {
                // Example: without FROM_7 access, a section holding one FROM_7 season and one
                // other season keeps only the other; a section left with nothing is dropped by the
                // filter that follows.
                category.content.filter { it.ageRating != AgeRating.FROM_7 }
            }
            category.copy(content = filteredContents)
        }.filter { it.content.isNotEmpty() }

        // Filter content for this profile
        val blockedSeasons = contentBlockedManager.getSeasonIds(childProfileId)
        // Blocked season ids are read directly, while blocked serie ids come from the observed
        // LiveData, so only changes to the serie ids trigger a rebuild.
        val blockedSerieIds = contentBlockedManager.observeBlockedSerieIds(childProfileId).value!!
        // first() cannot fail because empty sections were already dropped. The first item's type
        // picks the id set for the whole section, and each item is cast to that type, so a
        // section's content must all share one type; a section of any other type becomes empty and
        // is removed.
        val filteredContent = ageRatedContent.map { category ->
            val filteredContents: List<ContentMetadata> = when (category.content.first()) {
                is SeasonMetadata -> category.content.filter { !blockedSeasons.contains((it as SeasonMetadata).id) }
                is SerieMetadata -> category.content.filter { !blockedSerieIds.contains((it as SerieMetadata).id) }
                else -> emptyList()
            }
            category.copy(content = filteredContents)
        }.filter { it.content.isNotEmpty() }

        // Filter out categories which are not available in night mode if night mode activated
        // and filter out content which are not published
        val nightModeActive = nightModeManager.isNightModeActive(childProfile)
        val contents = filteredContent
            .filter {
                // In night mode only sections flagged availableInNightMode survive; new,
                // favourites and all are built with false, so only flagged catalog categories
                // remain.
                !nightModeActive || it.availableInNightMode
            }
            .map { category ->
                category.copy(
                    content = category.content.filter {
                        when (it) {
                            is SerieMetadata -> {
                                // A series passes when it has at least one season and either the
                                // user is subscribed or one of its seasons has a free episode.
                                if (it.seasons.isEmpty()) {
                                    // Serie has no episode
                                    false
                                } else {
                                    user.isSubscribed || it.seasons.any { season ->
                                        season.episodes.any { episode -> episode.isFree }
                                    }
                                }
                            }
                            is SeasonMetadata -> {
                                when {
                                    user.isSubscribed -> true
                                    // Example: for an unsubscribed user, a favourite season whose
                                    // free episode is not liked and whose liked episode is paid is
                                    // removed here, yet it still passes in other sections because
                                    // it has a free episode.
                                    category.id == "category_favorite" -> {
                                        it.episodes.any { episode ->
                                            episode.isFree && favoriteManager.isLiked(
                                                childProfileId,
                                                EpisodeId(episode.id)
                                            )
                                        }
                                    }
                                    else -> {
                                        it.episodes.any { episode -> episode.isFree }
                                    }
                                }
                            }
                            else -> false
                        }
                    }
                )
            }
            .filter { it.content.isNotEmpty() }

        val title = stringManager.getString(
            R.string.home_intro_content_view_intro,
            childProfile.name
        )
        return EarlyChildhoodHomeFeed(
            title,
            contents
        )
    }

}
