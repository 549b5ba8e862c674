// Pasted library internals moved aside from SwitchingObserver: out of the build (see README).
// (Here: when(what) branches of kinds that no caller constructs, whose classes exist nowhere in the app.)
package app.observers

import categoryscreen.CategoryPresenter
import characters.CharacterRepository
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity
import history.LocalMostListenedContent
import listening.MostListenedContent
import org.json.JSONArray
import player.PlayerPresenter
import profiles.Initialization
import app.resume.ResumeEpisode
import season.SeasonRepository
import season.SeasonRepositoryState
import seealso.SeeAlsoCache

class SwitchingObserverLibraryCopies(private val with: Any, private val what: Int) {

    fun onChanged(t: Any?) {
        when (what) {
            2 -> {
                val with = with as CharacterRepository
                // Only UPDATED rebuilds the lookups; with no current catalog the previous
                // characters and map are kept.
                if (t == CatalogStatus.UPDATED) {
                    val newCatalog = with.catalogRepository.currentCatalog()
                    if (newCatalog != null) {
                        with.characters = newCatalog.characters
                        with.characterById = newCatalog.characters.associateBy { it._id }
                    }
                }
            }
            3 -> {
                val with = with as LocalMostListenedContent
                if (t == Initialization.INITIALIZED) {
                    // The profile list value is cast without a null check, so the repository must
                    // hold a list by the time INITIALIZED is emitted.
                    for (childProfile in (with.childProfileRepository.garveNex.value as List<ChildProfile>)) {
                        val childProfileId = childProfile._id
                        // Preferences hold, per profile id, a JSON array of ids as a string; a
                        // missing key means the profile has no stored data yet. A stored ["a","b"]
                        // becomes the list a, b in that order. A malformed string makes the
                        // JSONArray constructor throw JSONException.
                        val childProfileMostListenedContentJSONArrayAsString = with.preferences.getString(childProfileId, null)
                        if (childProfileMostListenedContentJSONArrayAsString == null)
                            with.initializeFor(childProfileId)
                        else {
                            val mostListenedContentJSONArray = JSONArray(childProfileMostListenedContentJSONArrayAsString)
                            val mostListenedContentJSONArraySize = mostListenedContentJSONArray.length()
                            val mostListenedContent = mutableListOf<String>()
                            for (i in 0 until mostListenedContentJSONArraySize) {
                                val mostListenedContentFirstId = mostListenedContentJSONArray.getString(i)
                                mostListenedContent.add(mostListenedContentFirstId)
                            }
                            with.mostListenedContent[childProfileId] = StateLiveData(mostListenedContent)
                        }
                    }
                }
            }
            12 -> {
                with(with as CategoryPresenter) {
                    val updatedCategories = t as List<String>
                    // For the favorites category the update is a list of season ids; they are
                    // resolved through the catalog and filtered before replacing seasons.
                    if (categoryId == "category_favorite") {
                        val favoriteCategories = filterSeasons(updatedCategories.map {
                            catalog.season(it)
                        })
                        if (favoriteCategories.isNotEmpty()) {
                            seasons.clear()
                            seasons.addAll(favoriteCategories)
                        }
                        else {
                            // No favorites left: go back to the season selection screen
                            val eca = view as EarlyChildhoodZoneActivity
                            eca.showScreen(eca.seasonSelectionScreenHolder!!)
                            // Returning here skips refresh after switching screens.
                            return
                        }
                    }
                    else if (seasons.isEmpty()) return
                    refresh()
                }
            }
            21 -> {
                val with = with as SeeAlsoCache
                if (t == Initialization.INITIALIZED) {
                    for (childProfile in (with.childProfileRepository.garveNex.value as List<ChildProfile>)) {
                        val childProfileId = childProfile._id
                        // Same layout as the most listened store: one JSON array string per
                        // profile id, with a missing key handled by initializeFor.
                        val childProfileSeeAlsoJSONArrayAsString = with.preferences.getString(childProfileId, null)
                        if (childProfileSeeAlsoJSONArrayAsString == null)
                            with.initializeFor(childProfileId)
                        else {
                            val seeAlsoJSONArray = JSONArray(childProfileSeeAlsoJSONArrayAsString)
                            var seeAlsoJSONArraySize = seeAlsoJSONArray.length()
                            val seeAlso = mutableListOf<String>()
                            for (i in 0 until seeAlsoJSONArraySize) {
                                val seeAlsoFirstId = seeAlsoJSONArray.getString(i)
                                seeAlso.add(seeAlsoFirstId)
                            }
                            with.seeAlso[childProfileId] = StateLiveData(seeAlso)
                        }
                    }
                }
            }
            22 -> {
                val with = with as PlayerPresenter
                // A null ResumeEpisode is passed on to the view as is.
                val latestWatchedEpisodes = t as ResumeEpisode?
                with.view!!.setResumeEpisode(latestWatchedEpisodes)
            }
            23 -> {
                val with = with as SeasonRepository
                if (t == CatalogStatus.UPDATED) {
                    val newCatalog = with.catalogRepository.currentCatalog()
                    if (newCatalog != null) {
                        // The EvenNotAvailable maps cover every catalog season, while seasons,
                        // seasonById and episodeIdToSeason below are limited to the seasons the
                        // availability checker returns.
                        with.seasonIdToSeasonEvenNotAvailable = newCatalog.seasons.associateBy { it._id }
                        with.episodeByIdEvenNotAvailable = newCatalog.seasons.flatMap { it.episodes }.associateBy { it._id }
                        val seasonIdToSeason = mutableMapOf<String, Season>()
                        for (season in with.seasonIdToSeasonEvenNotAvailable!!.values)
                            for (seasonFirstEpisodeId in season.episodes)
                                // An episode listed under several seasons maps to the last season
                                // iterated.
                                seasonIdToSeason[seasonFirstEpisodeId._id] = season
                        with.episodeIdToSeasonEvenNotAvailable = seasonIdToSeason
                        // Availability is evaluated against the clock at the moment of the update
                        // and is not recomputed until the next UPDATED status.
                        with.seasons = with.availabilityChecker.availableSeasons(newCatalog.seasons, System.currentTimeMillis())
                        // episodes comes from every catalog season, so episodeById also holds
                        // episodes of seasons filtered out above.
                        with.episodes = newCatalog.seasons.flatMap { it.episodes }
                        with.seasonById = with.seasons!!.associateBy { it._id }
                        val seasonIdToSeasonOnTheme = mutableMapOf<String, Season>()
                        for (season in with.seasons!!)
                            for (seasonFirstEpisodeId in season.episodes)
                                seasonIdToSeasonOnTheme[seasonFirstEpisodeId._id] = season
                        with.episodeIdToSeason = seasonIdToSeasonOnTheme
                        with.episodeById = with.episodes!!.associateBy { it._id }
                        // INITIALIZED is posted only after every map and list above is assigned,
                        // so observers reacting to that state read a complete catalog.
                        with.state.value = SeasonRepositoryState.INITIALIZED
                    }
                }
            }
        }
    }
}
