/*
 * Decides what follows an episode, choosing a branch by the runtime type of the owner passed in at
 * construction; any other owner type does nothing. With a PlaybackController, it raises the
 * current child's listening count for the episode by one and merges that record into Firestore.
 * With a PlayerEpisodeHandler, it picks and plays the next episode. In favorites mode it walks
 * either the child's most-listened list or the liked, available episodes of the series and then
 * the next favorite season; otherwise it takes the next episode in the season, or the first
 * episode of the following season, wrapping back to the series' first season. With a
 * PlayerPresenter2, it calls goBack on the delegate when neither a next episode nor a next season
 * exists. Each branch reads the child id from the owner's current profile on every call.
 */
package app.playback

import app.episode.EpisodeId
import app.account.dto.ContentKind as JsonPoster
import app.episode.SeasonId
import sorting.SeasonOrderComparator
import sorting.SortKeyComparator
import episodes.EpisodeMetadata
import season.SeasonMetadata
import com.google.firebase.firestore.SetOptions
import playercontrols.PlayerPresenter2
import playback.EpisodePlaybackCoordinator as PlayerEpisodeHandler

/**
 * owner is typed Any, so the class only acts for the three types matched in navigateEpisode's
 * when.
 */
class EpisodeNavigator(private val owner: Any) {
    fun navigateEpisode(episode: EpisodeMetadata) {
        when (owner) {
            is PlaybackController -> {
                val controller = owner as PlaybackController
                val childId = controller.childProfileManager.currentProfile.value.id
                // Requires a signed-in session; the !! throws NullPointerException when
                // currentSession is null.
                val session = controller.almaAuthenticationManager.currentSession!!
                val episodeId = episode.id
                // childState uses getValue, so a child with no entry in episodesByChild throws
                // NoSuchElementException here.
                val listened = controller.childState(childId).value as Iterable<MostListenedEpisode>
                val playback = listened.firstOrNull { it.episodeId == episodeId }
                // The count is the stored count plus one, or 1 if the episode is not yet listed; a
                // stored count of 4 becomes 5.
                val trackListenedContentDto = MostListenedContentDto(
                    episodeId,
                    JsonPoster.Episode,
                    playback?.listeningCount?.plus(1) ?: 1,
                    session.id
                )
                val mostListened = controller.firestore.collection("child_profiles/${childId}/most_listened_content")
                // The document id is the episode id, so each episode has one document per child,
                // and merge leaves other stored fields in place.
                mostListened.document(episodeId).set(trackListenedContentDto, SetOptions.merge())
            }
            is PlayerEpisodeHandler -> {
                val handler = owner as PlayerEpisodeHandler
                // While a transition is in progress, the given episode itself is played instead of
                // advancing.
                if (handler.playerState.isTransitioning.value) {
                    handler.playEpisode(episode)
                } else {
                    val childId = handler.childProfileManager.currentProfile.value.id
                    if (handler.playbackSettings.isFavoriteSelected) {
                        val repository = handler.seasonRepository
                        // When the completed state is empty, the order comes from the child's
                        // most-listened episodes rather than from liked seasons.
                        if (handler.likedContentManager.getCompletedState(childId).value.isEmpty()) {
                            val flow = handler.playbackController.childState(childId)
                            val valueWrapper = flow.value
                            val collection = valueWrapper as Iterable<MostListenedEpisode>
                            val list = collection.sortedWith(SortKeyComparator(26))
                            val mapped = list.map { it.episodeId }
                            val list2 = mutableListOf<String>()
                            // Drops episode ids that contentFilter reports as locked, so playback
                            // never advances onto them.
                            for (episodeId in mapped) {
                                val metadata = repository.getEpisodeById(episodeId)
                                if (!handler.contentFilter.isLocked(metadata)) {
                                    list2.add(episodeId)
                                }
                            }
                            val idx = list2.indexOf(episode.id)
                            // Wraps to the start. With 3 ids and the current one at index 2,
                            // nextIdx is 0; an absent episode gives idx -1 and also nextIdx 0. An
                            // empty list makes list2[0] throw IndexOutOfBoundsException.
                            val nextIdx = if (list2.size > idx + 1) idx + 1 else 0
                            val nextEpisode = repository.getEpisodeById(list2[nextIdx])
                            handler.playEpisode(nextEpisode)
                        } else {
                            val repository = handler.seasonRepository
                            val season = repository.getSeasonOf(episode)
                            // If the whole season is liked, playback simply moves to the next
                            // episode of that season.
                            if (handler.likedContentManager.isLiked(childId, SeasonId(season.id))) {
                                val nextEpisode = repository.getNextEpisode(episode)
                                if (nextEpisode != null) {
                                    handler.playEpisode(nextEpisode)
                                    // Returning here skips the series-wide search below.
                                    return
                                }
                            }
                            val serie = handler.serieRepository.getSerie(season)
                            // Flattens episodes in the series' season order, so list4 keeps the
                            // series order.
                            val flatMap = serie.seasons.flatMap { it.episodes }
                            val list4 = mutableListOf<EpisodeMetadata>()
                            for (episodes in flatMap) {
                                val metadata2 = episodes
                                // Keeps an episode only when it is liked by either id form and
                                // contentFilter says it is available.
                                if (handler.likedContentManager.isLiked(childId, SeasonId(metadata2.id)) || handler.likedContentManager.isLiked(childId, EpisodeId(metadata2.id))) {
                                    if (handler.contentFilter.isEpisodeAvailable(metadata2)) {
                                        list4.add(metadata2)
                                    }
                                }
                            }
                            // indexOf gives -1 when the episode is not in list4, so a non-empty
                            // list then yields list4[0].
                            val idx2 = list4.indexOf(episode)
                            // Only when the current episode is the last liked one, or list4 is
                            // empty, does the search move to other seasons.
                            val nextEpisode2 = if (list4.size > idx2 + 1) {
                                list4[idx2 + 1]
                            } else {
                                // Continue with the next favorite season once the current series is exhausted
                                val flow2 = handler.playbackController.childState(childId)
                                val sortedFavorites = flow2.value
                                val completedState = handler.likedContentManager.getCompletedState(childId)
                                // The completed state is cast to a list of season ids, and each id
                                // is resolved through the repository.
                                val completedSeasonIds = completedState.value as List<String>
                                val mapped2 = completedSeasonIds.map { repository.getSeasonById(it) }
                                val blockedSeasonIds = handler.seasonBlocker.getSeasonIds(childId)
                                val favoriteSeasons = mutableListOf<SeasonMetadata>()
                                for (episodes2 in mapped2) {
                                    val metadata3 = episodes2
                                    // Seasons that seasonBlocker lists for this child are left out
                                    // of the candidates.
                                    if (!blockedSeasonIds.contains(metadata3.id)) {
                                        favoriteSeasons.add(metadata3)
                                    }
                                }
                                val sortedFavoriteSeasons = favoriteSeasons.sortedWith(SeasonOrderComparator(sortedFavorites, 3))
                                // A season missing from the favorites gives -1, so the first
                                // favorite season is used.
                                val idx3 = sortedFavoriteSeasons.indexOf(season)
                                if (sortedFavoriteSeasons.size > idx3 + 1) {
                                    // error throws IllegalStateException when the chosen season
                                    // has no episodes.
                                    sortedFavoriteSeasons[idx3 + 1].episodes.firstOrNull() ?: error("Next season has no episode (currentSeasonIndex: $idx3)")
                                } else {
                                    // After the last favorite season, playback wraps to the first
                                    // one; an empty favorites list throws.
                                    val firstFavorite = sortedFavoriteSeasons.firstOrNull() ?: error("There is no first favorite season.")
                                    firstFavorite.episodes.firstOrNull() ?: error("First favorite season has no episode.")
                                }
                            }
                            handler.playEpisode(nextEpisode2)
                        }
                    } else {
                        val repository = handler.seasonRepository
                        val serieRepository = handler.serieRepository
                        // Outside favorites mode, the season's own next episode is tried first.
                        val possibleNextEpisode = repository.getNextEpisode(episode)
                        if (possibleNextEpisode != null) {
                            handler.playEpisode(possibleNextEpisode)
                        } else {
                            val season = repository.getSeasonOf(episode)
                            // Only the season's last episode advances to another season; in any
                            // other case nothing is played.
                            if (episode == season.episodes.lastOrNull()) {
                                val nextSeason = serieRepository.getNextSeason(season)
                                // With no next season, it wraps to the series' first season;
                                // first() throws NoSuchElementException on an empty list.
                                val nextEpisode = nextSeason?.episodes ?: serieRepository.getSerie(season).seasons.first().episodes
                                handler.playEpisode(nextEpisode.first())
                            }
                        }
                    }
                }
            }
            is PlayerPresenter2 -> {
                val presenter = owner as PlayerPresenter2
                // Acts only when the player is not transitioning and the current section is
                // hidden.
                if (!presenter.player.isTransitioning.value && !presenter.currentSectionManager.isVisible) {
                    val repository = presenter.seasonRepository
                    val serieRepository = presenter.serieRepository
                    val season = repository.getSeasonOf(episode)
                    val possibleNextSeason = serieRepository.getNextSeason(season)
                    val possibleNextEpisode = repository.getNextEpisode(episode)
                    // goBack is called only at the very end of the series: no next episode and no
                    // next season.
                    if (possibleNextEpisode == null && possibleNextSeason == null) {
                        presenter.delegate.goBack()
                    }
                }
            }
        }
    }
}
