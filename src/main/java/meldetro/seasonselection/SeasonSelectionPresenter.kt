/*
 * Builds the season rows for the early childhood selection screen and keeps them current while a
 * screen is attached. attach registers an observer on the liked-content completed state and then
 * loads at once. Each refresh turns seasonItems into ChildhoodSeasonModel rows with liked, new and
 * listened flags, loads them into the view's adapter and restores the selection, which plays that
 * season's jingle. filterSeasons narrows a season list by subscription, favorites category and
 * blocked ids. attach and detach must alternate, with one screen attached at a time.
 */
package meldetro.seasonselection

import app.bralavik.analytics.BralaVikAnalytics
import app.auth.AuthSessionController
import app.auth.AuthenticationUser
import app.childhood.model.ChildhoodSeasonModel
import jaltadex.ContentBlockedManager
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season.EarlyChildhoodSeasonSelectionView
import app.episode.EpisodeId
import app.episode.LikedContentManager
import app.episode.SeasonId
import app.playback.PlaybackController
import openedseasons.OpenedSeasonRepository
import app.player.MetadataPlayer
import app.profile.ChildProfileManager
import season.SeasonMetadata
import season.SeasonRepository
import app.pager3.ContentType as SoundType
import kotlin.math.min
import androidx.lifecycle.Observer

class SeasonSelectionPresenter(private val authenticationManager: AuthSessionController,
                               private val childProfileManager: ChildProfileManager,
                               private val contentBlockedManager: ContentBlockedManager,
                               override val eventSender: BralaVikAnalytics,
                               val favoriteManager: LikedContentManager,
                               override val metadataPlayer: MetadataPlayer,
                               private val mostListenedContentManager: PlaybackController,
                               val openedSeasonRepository: OpenedSeasonRepository,
                               val seasonRepository: SeasonRepository,
                               override val delegate: ScreenCallbacks) : SeasonPresenter {

    /**
     * This is read once at construction, so a later change of default profile does not reach this
     * presenter.
     */
    override val childId: String = childProfileManager.currentDefaultProfile.id

    /**
     * Only initSeasonModel sets this, and only when a row exists at selectedIndex; reading it
     * before that throws.
     */
    lateinit override var selectedSeason: ChildhoodSeasonModel

    override var backgroundColor: Int = 0
    override var categoryId: String? = null

    override var view: SeasonSelectionContract? = null
    override val seasonItems = ArrayList<SeasonMetadata>()

    /**
     * This is kept in a field so detach can remove the same observer instance that attach
     * registered.
     */
    private val refreshCallback = Observer<Any?> { refreshSeasons() }

    fun refresh() = refreshSeasons()

    override fun filterSeasons(currentSeasons: List<SeasonMetadata>): ArrayList<SeasonMetadata> {
        val user = authenticationManager.currentUser.value!! as AuthenticationUser
        val items = ArrayList<SeasonMetadata>()

        val isFavoriteCategory = categoryId == "category_favorite"

        for (seasonMetadata in currentSeasons) {
            // Subscribers see every season, others only seasons with a free episode (a liked one in favorites)
            val displayItem = user.isSubscribed || if (isFavoriteCategory) {
                seasonMetadata.episodes.any {
                    it.isFree && favoriteManager.isLiked(childId, EpisodeId(it.id))
                }
            } else {
                seasonMetadata.episodes.any { it.isFree }
            }

            if (displayItem) {
                items.add(seasonMetadata)
            }
        }

        // Blocked seasons are removed after the subscription check, so they stay hidden even for
        // subscribers.
        val blockedSeasonIds = contentBlockedManager.getSeasonIds(childId)
        return items.filterNotTo(ArrayList()) { blockedSeasonIds.contains(it.id) }
    }

    override fun refreshSeasons() {
        openedSeasonRepository.load(childId)
        val openedSeasons = openedSeasonRepository.statesByChild.getValue(childId).value

        val seasonModels = seasonItems.map { season ->
            val listenedEpisodeIds = mostListenedContentManager.childState(childId).value.map { it.episodeId }
            val isListened = season.episodes.all { listenedEpisodeIds.contains(it.id) }
            val isLiked = favoriteManager.isLiked(childId, SeasonId(season.id))
            val isAvailable = delegate.isSeasonAvailable(season)
            ChildhoodSeasonModel(season,
                    isLiked,
                    !openedSeasons.contains(season.id) && isAvailable,
                    isListened)
        }

        initSeasonModel(seasonModels, childProfileManager.currentDefaultProfile.canLike)

        view!!.setScreenBackgroundColor(backgroundColor)
    }

    override fun attach(screen: SeasonSelectionContract) {
        // Attaching while a screen is already attached throws IllegalStateException, so detach has
        // to come first.
        check(view == null) { "A screen is already attached." }
        view = screen
        favoriteManager.getCompletedState(childId).observeForever(refreshCallback)
        refreshSeasons()
    }

    override fun detach(screen: SeasonSelectionContract) {
        // Detaching any screen other than the attached one throws, and the observer and view stay
        // in place.
        check(view == screen) { "Cannot detach a screen that is not attached." }
        favoriteManager.getCompletedState(childId).removeObserver(refreshCallback)
        view = null
    }

    private fun initSeasonModel(seasonModels: List<ChildhoodSeasonModel>, canLike: Boolean) {
        (view!! as EarlyChildhoodSeasonSelectionView).run {
            adapter.items.clear()
            adapter.items.addAll(seasonModels)
            adapter.isFavorite = canLike
            adapter.notifyDataSetChanged()

            // This clamps the selection to the last row: selectedIndex 5 with 3 rows gives 2. With
            // no rows it becomes -1, getOrNull returns null, and nothing is selected or played.
            selectedIndex = min(seasonModels.size - 1, selectedIndex)

            seasonModels.getOrNull(selectedIndex)?.let { model ->
                (presenter as SeasonSelectionPresenter).run {
                    selectedSeason = model
                    metadataPlayer.play(model.season, SoundType.SEASON_JINGLE)
                }
            }
        }
    }
}
