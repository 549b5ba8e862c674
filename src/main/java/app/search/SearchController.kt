/*
 * Routes search-screen taps to detail screens, the child selection dialog or a store placement,
 * and fills the search fragment's lists for the current query. Every method dereferences fragment
 * with !!, so the fragment must be attached first. Callers set query and then call updateResults,
 * which shows home feed sections, does nothing, or runs a search and shows results or the
 * no-result text.
 */
package app.search

import android.content.Intent
import android.view.View
import season.SeasonMetadata
import com.zalnomex.proto.project.a.parent_zone.library.season_details.SeasonDetailsActivity
import com.zalnomex.proto.project.a.parent_zone.library.serie_details.SerieDetailsActivity
import com.zalnomex.proto.project.a.parent_zone.search.SearchFragment
import episodes.LockableEpisode
import app.analytics2.Analytics
import childselection.ChildSelectionScreen
import results.SearchResult
import app.search.SearchRepositoryHolder as SearchManager

class SearchController(
    private val childProfileManager: app.profile.ChildProfileManager,
    private val seasonRepository: season.SeasonRepository,
    private val lockedContentManager: app.access.EpisodeAccessChecker,
    private val searchManager: SearchManager,
    private val homeFeedRepository: app.parentzone.home.HomeFeedManager
) {

    /**
     * Read only by updateResults, so changing it does not refresh the screen until updateResults
     * is called.
     */
    var query: String = ""

    var fragment: SearchFragment? = null

    fun openDetails(serie: app.series.SerieMetadata) {
        val currentFragment = fragment!!
        // A serie with exactly one season opens that season directly, with the same extra key the
        // season branch below uses; zero or several seasons open the serie screen.
        if (serie.seasons.size == 1) {
            val season: SeasonMetadata = serie.seasons[0]
            val intent = Intent(currentFragment.requireContext(), SeasonDetailsActivity::class.java)
            intent.putExtra("season-metadata", season)
            currentFragment.requireContext().startActivity(intent)
        } else {
            val intent = Intent(currentFragment.requireActivity(), SerieDetailsActivity::class.java)
            intent.putExtra("serie-metadata", serie)
            currentFragment.requireActivity().startActivity(intent)
        }
    }

    /**
     * A tapped serie or season opens its details; a tapped episode opens the child selection, or
     * the store when the episode is locked.
     */
    fun onEventReceived(event: Any) {
        val currentFragment = fragment!!
        // Events of any other type match no branch and are ignored.
        when (event) {
            is app.series.SerieMetadata -> openDetails(event)
            is SeasonMetadata -> {
                val intent = Intent(currentFragment.requireContext(), SeasonDetailsActivity::class.java)
                intent.putExtra("season-metadata", event)
                currentFragment.requireContext().startActivity(intent)
            }
            is EpisodeSearchItem -> {
                // The host activity must implement ChildSelectionScreen, because the unlocked
                // branch casts to it.
                if (event.episode.isLocked) {
                    Analytics.getAnalytics().startPlacement(currentFragment.requireActivity(), "ALMA#everywhere#store")
                } else {
                    (currentFragment.requireActivity() as ChildSelectionScreen).showChildSelectionDialog(event.episode.metadata)
                }
            }
        }
    }

    fun updateResults() {
        if (query.isBlank()) {
            // show the home feed sections, without the favorite ones, while the query is blank
            val favoritesSections = childProfileManager.profilesState.value.map { it.id }
            // The home feed must already be loaded, since a null value throws here.
            val sections = (homeFeedRepository.feedLiveData.value!!).sections
                .filter { !it.sectionId.startsWith("favorite_season_") && !favoritesSections.contains(it.sectionId) }
            val emptySearch = EmptySearchMetadata(
                sections = sections
            )
            val currentFragment = fragment!!
            currentFragment.emptySearchAdapter.setItems(emptySearch)

            currentFragment.emptySearchList.visibility = View.VISIBLE
            currentFragment.resultList.visibility = View.GONE
            currentFragment.noResultTv.visibility = View.GONE
            return
        }
        // Non-blank queries of one or two characters leave the views untouched, so earlier results
        // stay shown. Blank is tested first, so three spaces show the home feed.
        if (query.length <= 2) return

        // search episodes, series and seasons matching the query
        val matchingEpisodes = searchManager.searchEpisodes(query)
            .map {
                // An episode is locked when the access checker reports it unavailable, and it
                // carries its season's title.
                EpisodeSearchItem(
                    episode = LockableEpisode(
                        metadata = it,
                        isLocked = !lockedContentManager.isEpisodeAvailable(it)
                    ),
                    seasonTitle = seasonRepository.getSeasonForEpisode(it).title
                )
            }

        val matchingSeries = searchManager.searchSerie(query)

        val matchingSeasons = searchManager.searchSeasons(query)

        val result = SearchResult(
            episodes = matchingEpisodes,
            series = matchingSeries,
            seasons = matchingSeasons
        )

        val currentFragment = fragment!!
        // Groups are added as series, seasons, then episodes, and empty ones are skipped. For
        // example, no series, 2 seasons and 3 episodes gives SectionSeasons then SectionEpisodes.
        currentFragment.resultSearchAdapter.setItems(arrayListOf<Any>().also {
                if (result.series.isNotEmpty()) it.add(
                    SectionSeries(result.series))
                if (result.seasons.isNotEmpty()) it.add(
                    SectionSeasons(result.seasons))
                if (result.episodes.isNotEmpty()) it.add(
                    SectionEpisodes(result.episodes))
            })

        currentFragment.emptySearchList.visibility = View.GONE
        // With all three empty, the adapter gets an empty list and only the no-result text shows.
        if (matchingSeries.isEmpty() && matchingEpisodes.isEmpty() && matchingSeasons.isEmpty()) {
            currentFragment.noResultTv.visibility = View.VISIBLE
            currentFragment.resultList.visibility = View.GONE
        } else {
            currentFragment.resultList.visibility = View.VISIBLE
            currentFragment.noResultTv.visibility = View.GONE
        }
    }
}
