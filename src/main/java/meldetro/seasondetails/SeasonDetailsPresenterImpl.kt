/*
 * Builds the episode list for one season and pushes it into a SeasonDetailsView's adapter while a
 * screen is attached. attach stores the screen, season and source, registers three observers for
 * favorites, profile and resume state, then refreshes. Each observer change calls refreshEpisodes
 * again, which derives per-episode lock, favorite, new, most-listened and resume data from the
 * injected managers. detach removes those same observers and clears the screen, and close runs
 * detach on the activity's presenter and hides its screen view. attach and detach must alternate,
 * since attach rejects a second screen.
 */
package meldetro.seasondetails

import android.view.View
import app.access.EpisodeAccessChecker
import app.childhood.model.ChildhoodEpisodeModel
import app.childhood.model.ResumeInfo
import app.bralavik.analytics.BralaVikAnalytics
import app.bralavik.analytics.ContentSource
import app.meldetro.MeldeTroPlayerCallbacks
import app.meldetro.MeldeTroViewHandler
import app.episode.EpisodeId
import app.episode.LikedContentManager
import app.playback.MostListenedContentManager
import app.playback.MostListenedEpisode
import app.profile.ChildProfile
import app.profile.ChildProfileManager
import app.resume.ResumeEpisode
import app.resume.ResumeEpisodeManager
import app.resume.ResumeEpisodeManager2 as ResumeEpisodeManagerImpl
import app.series.SerieRepository
import com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details.SeasonDetailsView
import episodes.LockableEpisode
import playback.PlayerHistory as PlayerHistoryRepository
import season.SeasonMetadata

class SeasonDetailsPresenterImpl(
    val delegate: MeldeTroPlayerCallbacks,
    val router: MeldeTroViewHandler,
    val eventSender: BralaVikAnalytics,
    val lockedContentManager: EpisodeAccessChecker,
    val serieRepository: SerieRepository,
    val favoriteManager: LikedContentManager,
    val childProfileManager: ChildProfileManager,
    val playerHistoryRepository: PlayerHistoryRepository,
    val resumeEpisodeManager: ResumeEpisodeManager,
    val mostListenedContentManager: MostListenedContentManager,
    val childProfileId: String
) : SeasonDetailsPresenter {
    /**
     * Null while detached. refreshEpisodes dereferences it with !!, so a refresh after detach
     * throws.
     */
    var screen: SeasonDetailsContract? = null
    lateinit var season: SeasonMetadata
    var contentSource: ContentSource? = null
    /**
     * Single instances are kept so that detach can remove exactly the observers that attach
     * registered.
     */
    val favoritesObserver = SeasonDetailsObserver(this, 1)
    val resumeObserver = SeasonDetailsObserver(this, 2)
    val profileObserver = SeasonDetailsObserver(this, 0)

    fun attach(screen: SeasonDetailsContract, season: SeasonMetadata, source: ContentSource) {
        check(this.screen == null) { "A screen is already attached." }
        this.screen = screen
        this.season = season
        this.contentSource = source
        // The fields are set before registering because observeForever delivers an existing value
        // at once. The observers then call refreshEpisodes, which needs season and screen.
        favoriteManager.getEpisodeState(childProfileId).observeForever(favoritesObserver)
        childProfileManager.getProfileState(childProfileId).observeForever(profileObserver)
        (resumeEpisodeManager as ResumeEpisodeManagerImpl).getResumeLiveData(childProfileId).observeForever(resumeObserver)
        // Refreshes explicitly as well, which covers sources that hold no value yet.
        refreshEpisodes()
    }

    fun detach(screen: SeasonDetailsContract) {
        if (this.screen != screen) {
            throw IllegalStateException("Cannot detach a screen that is not attached.")
        }
        favoriteManager.getEpisodeState(childProfileId).removeObserver(favoritesObserver)
        childProfileManager.getProfileState(childProfileId).removeObserver(profileObserver)
        (resumeEpisodeManager as ResumeEpisodeManagerImpl).getResumeLiveData(childProfileId).removeObserver(resumeObserver)
        this.screen = null
    }

    override fun closeCategoryDetails() = close()

    override fun onAboutThisSeasonPressed() {
        val serie = serieRepository.serieForSeason(season)
        close()
        // close detaches the screen first, then the router opens the details of this season's
        // series.
        router.showSerieDetails(serie)
    }

    /** Detaches the season details screen from the zone activity and hides it. */
    fun close() {
        // Detaches through the activity's own presenter and screen rather than this instance's
        // fields. INVISIBLE hides the view while keeping its layout space.
        val activity = delegate.activity
        (activity.seasonDetailsPresenter as SeasonDetailsPresenterImpl).detach(activity.seasonDetailsScreen)
        activity.seasonDetailsScreenView.visibility = View.INVISIBLE
    }

    fun refreshEpisodes() {
        // One timestamp for all episodes, so every recency check compares against the same moment.
        val currentTimeMillis = System.currentTimeMillis()
        playerHistoryRepository.load(childProfileId)
        val playedEpisodeIds = playerHistoryRepository.playerHistories.getValue(childProfileId).value as List<*>
        val lockableEpisodes = season.episodes.map { LockableEpisode(it, lockedContentManager.isLocked(it)) }
        val episodes = lockableEpisodes.map { lockableEpisode ->
            val isFavorite = favoriteManager.isLiked(childProfileId, EpisodeId(lockableEpisode.metadata.id))
            val metadata = lockableEpisode.metadata
            val isRecent = com.bumptech.glide.c_2.m(metadata, currentTimeMillis)
            val id = metadata.id
            // Played ids come from the history loaded just above.
            val hasBeenPlayed = playedEpisodeIds.contains(id)
            val resumeLiveData = (resumeEpisodeManager as ResumeEpisodeManagerImpl).getResumeLiveData(childProfileId)
            val resumeEpisode = resumeLiveData.value as ResumeEpisode?
            val resumeInfo = if (metadata == resumeEpisode?.episode) {
                val current = resumeLiveData.value as ResumeEpisode
                // Position in milliseconds divided by duration in seconds times 1000. For example,
                // 90000 ms into a 300-second episode gives 0.3, shown as 30.
                ResumeInfo(current.currentPositionInMs.toFloat() / (current.episode.duration * 1000))
            } else {
                null
            }
            val mostListened = mostListenedContentManager.childState(childProfileId).value as Iterable<MostListenedEpisode>
            val isMostListened = mostListened.any { it.episodeId == id }
            // An episode is flagged new only when it is recent and has not been played.
            ChildhoodEpisodeModel(lockableEpisode, isFavorite, !hasBeenPlayed && isRecent, isMostListened, resumeInfo)
        }
        val canLike = (childProfileManager.getProfileState(childProfileId).value as ChildProfile).canLike
        val serie = serieRepository.serieForSeason(season)
        val view = screen!! as SeasonDetailsView
        // The season count drives the header's see-all-seasons visibility.
        val seasonCount = serie.seasons.size
        val adapter = view.adapter
        // All fields, season and episodes included, are assigned before notifyDataSetChanged,
        // since getItemCount reads episodes as soon as season is initialized.
        adapter.season = season
        adapter.episodes = episodes
        adapter.seasonCount = seasonCount
        adapter.likeEnabled = canLike
        adapter.notifyDataSetChanged()
    }
}
