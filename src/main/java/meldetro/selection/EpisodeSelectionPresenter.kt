/*
 * Builds episode models for the current season and loads them into the early-childhood episode
 * selection view's adapter. attach stores the screen, subscribes the observer to the child's
 * favorite state and runs updateEpisodes at once. detach removes that observer and clears the
 * view, and the checks in both make attach and detach alternate for one screen. updateEpisodes
 * merges listening history, likes, locks, resume position and most-played state into
 * ChildhoodEpisodeModel items. It then either fills the adapter or, when nothing is left to show,
 * hands control back to the activity. currentSeason must be set before attach, because
 * updateEpisodes dereferences it with !!.
 */
package meldetro.selection

import app.access.EpisodeAccessChecker
import app.auth.ActivityAction
import app.auth.AuthSessionController
import app.childhood.model.ChildhoodEpisodeModel
import app.childhood.model.ResumeInfo
import app.bralavik.analytics.BralaVikAnalytics
import sections.CurrentSectionManager
import app.pager3.ContentType
import episodes.LockableEpisode
import app.episode.EpisodeId
import app.episode.LikedContentManager
import app.episode.SeasonId
import playback.PlayerHistory as PlayerHistoryRepository
import app.player.MetadataPlayer
import app.playback.PlaybackController
import app.profile.ChildProfileManager
import app.resume.ResumeEpisodeManager
import app.resume.ResumeEpisodeManager2
import season.SeasonMetadata
import season.SeasonRepository
import app.observers.SwitchingObserver
import episodeselection.EpisodeSelectionCallbacks as ActionExecutor
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_episode.EarlyChildhoodEpisodeSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity

class EpisodeSelectionPresenter(seasonRepository: SeasonRepository, authenticationManager: AuthSessionController, eventSender: BralaVikAnalytics, metadataPlayer: MetadataPlayer, favoriteManager: LikedContentManager, childProfileManager: ChildProfileManager, lockedContentManager: EpisodeAccessChecker, playerHistoryRepository: PlayerHistoryRepository, resumeEpisodeManager: ResumeEpisodeManager, mostListenedContentManager: PlaybackController, childhoodCurrentSectionManager: CurrentSectionManager, delegate: ActionExecutor) : EpisodePresenter {
    /**
     * Assigned by updateEpisodes when it gets an index, and compared by the click listener to tell
     * a first tap from a second; reading it before any assignment throws.
     */
    lateinit var selectedEpisode: ChildhoodEpisodeModel
    /**
     * Must be non-null whenever updateEpisodes runs; nothing in this class assigns it.
     */
    var currentSeason: SeasonMetadata? = null
    var view: EpisodeSelectionContract? = null
    val seasonRepository: SeasonRepository
    val authenticationManager: AuthSessionController
    val eventSender: BralaVikAnalytics
    val metadataPlayer: MetadataPlayer
    val favoriteManager: LikedContentManager
    val childProfileManager: ChildProfileManager
    val lockedContentManager: EpisodeAccessChecker
    val playerHistoryRepository: PlayerHistoryRepository
    val resumeEpisodeManager: ResumeEpisodeManager
    val mostListenedContentManager: PlaybackController
    val childhoodCurrentSectionManager: CurrentSectionManager
    val delegate: ActionExecutor
    /**
     * Read once at construction, so the presenter stays bound to the profile that was current at
     * that moment.
     */
    val childId: String
    val listener: SwitchingObserver
    /**
     * -1 means no selection; attach passes this value, and updateEpisodes skips the
     * select-and-play step for -1.
     */
    var selectedIndex: Int

    init {
        this.seasonRepository = seasonRepository
        this.authenticationManager = authenticationManager
        this.eventSender = eventSender
        this.metadataPlayer = metadataPlayer
        this.favoriteManager = favoriteManager
        this.childProfileManager = childProfileManager
        this.lockedContentManager = lockedContentManager
        this.playerHistoryRepository = playerHistoryRepository
        this.resumeEpisodeManager = resumeEpisodeManager
        this.mostListenedContentManager = mostListenedContentManager
        this.childhoodCurrentSectionManager = childhoodCurrentSectionManager
        this.delegate = delegate
        this.childId = childProfileManager.currentProfile.value.id
        // The same observer instance is added in attach and removed in detach, so it is created
        // once here so that removeObserver matches it.
        this.listener = SwitchingObserver(this, 10)
        this.selectedIndex = -1
    }

    override fun attach(screen: EpisodeSelectionContract) {
        check(view == null) { "A screen is already attached." }
        view = screen
        // observeForever keeps the observer active regardless of any lifecycle, so it stays
        // registered until detach removes it.
        favoriteManager.getEpisodeState(childId).observeForever(listener)
        updateEpisodes(selectedIndex)
    }

    override fun detach(screen: EpisodeSelectionContract) {
        check(view == screen) { "Cannot detach a screen that is not attached." }
        favoriteManager.getEpisodeState(childId).removeObserver(listener)
        view = null
    }

    /**
     * The parameter shadows the field, so only the argument decides the preselection. A
     * non-negative value must index the filtered list built below, not the season's full episode
     * list.
     */
    fun updateEpisodes(selectedIndex: Int) {
        val season = currentSeason!!
        // History for this child is loaded before its listened-episode ids are read on the next
        // line.
        playerHistoryRepository.load(childId)
        val listenedEpisodeIds = playerHistoryRepository.listenedEpisodesByChild.getValue(childId).value
        // While the section manager is active, the list is limited to favorites.
        val favoritesOnly = childhoodCurrentSectionManager.active
        val isSeasonLiked = favoriteManager.isLiked(childId, SeasonId(season.id))
        val episodes = season.episodes.mapNotNull { episode ->
            val isEpisodeLiked = favoriteManager.isLiked(childId, EpisodeId(episode.id))
            // In the favorites section only liked episodes, or episodes of a liked season, are shown
            if (favoritesOnly && !isSeasonLiked && !isEpisodeLiked) {
                null
            } else {
                val lockableEpisode = LockableEpisode(episode, lockedContentManager.isLocked(episode))
                val isRecent = com.bumptech.glide.c_2.m(episode, System.currentTimeMillis())
                val episodeId = episode.id
                val isListened = listenedEpisodeIds.contains(episodeId)
                val resumeLiveData = (resumeEpisodeManager as ResumeEpisodeManager2).getResumeLiveData(childId)
                // Only the episode that matches the child's resume entry gets progress, computed
                // as position in ms over duration times 1000. For example, 90000 ms into a 300 s
                // episode gives 90000 / 300000 = 0.3.
                val resume = if (episode == resumeLiveData.value?.episode) {
                    val resumeEpisode = resumeLiveData.value!!
                    ResumeInfo(resumeEpisode.currentPositionInMs.toFloat() / (resumeEpisode.episode.duration * 1000))
                } else {
                    null
                }
                // An episode counts as most listened when any entry in the child's playback state
                // carries its id.
                val isMostListened = mostListenedContentManager.childState(childId).value.any { it.episodeId == episodeId }
                // The new flag is set only for recent episodes the child has not listened to, so a
                // recent episode that was already heard shows no new badge.
                ChildhoodEpisodeModel(lockableEpisode, isEpisodeLiked, !isListened && isRecent, isMostListened, resume)
            }
        }
        // When filtering leaves nothing, the adapter is left untouched. The activity's action runs
        // with screenHolder.inTransition set to true for its duration, and the flag is reset
        // afterwards.
        if (episodes.isEmpty()) {
            val activity = delegate as EarlyChildhoodZoneActivity
            val screenHolder = activity.episodeSelectionScreenHolder
            val block = ActivityAction(activity, 20)
            screenHolder.inTransition = true
            block.invoke()
            screenHolder.inTransition = false
            return
        }
        // canLike reaches every cell through the adapter's isFavorite flag and decides whether
        // like buttons are shown.
        val canLike = childProfileManager.getProfileState(childId).value.canLike
        val selectionView = view!! as EarlyChildhoodEpisodeSelectionView
        val adapter = selectionView.adapter
        // The adapter's list is replaced in place and then fully redrawn with
        // notifyDataSetChanged.
        adapter.items.clear()
        adapter.items.addAll(episodes)
        adapter.isFavorite = canLike
        adapter.notifyDataSetChanged()
        // With an index, that episode becomes selectedEpisode on the view's presenter, its
        // metadata preview starts and the list jumps to it without animation.
        if (selectedIndex != -1) {
            val selected = episodes[selectedIndex]
            val presenter = selectionView.presenter as EpisodeSelectionPresenter
            presenter.selectedEpisode = selected
            val metadata = selected.lockableEpisode.metadata
            val jingle = ContentType.SERIE_JINGLE
            presenter.metadataPlayer.play(metadata)
            selectionView.recyclerView.scrollToPosition(selectedIndex)
        }
    }
}
