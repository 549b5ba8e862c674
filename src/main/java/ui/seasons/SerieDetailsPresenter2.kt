/*
 * Presenter that renders a serie's seasons for one child profile and handles favorites and
 * closing. attach stores the screen and uses observeForever to subscribe three SerieObserver
 * instances: one to the current user, one to the profile's liked content state and one to the
 * child profile state. Each change calls back into updateScreen, which builds season models and
 * pushes them to the screen's adapter. The subscriptions are not tied to a lifecycle, so detach
 * must be called with the same screen to remove them. screen is non-null only between attach and
 * detach.
 */
package ui.seasons

import android.view.View
import app.auth.AuthSessionController
import app.childhood.model.ChildhoodSeasonModel
import app.bralavik.analytics.BralaVikAnalytics
import app.meldetro.MeldeTroViewHandler
import app.episode.LikedContentManager
import app.episode.SeasonId
import app.playback.PlaybackController
import app.profile.ChildProfileManager
import app.seasons.OpenedSeasonRepository
import app.series.SerieMetadata
import com.zalnomex.proto.project.a.child_zone.middle_childhood_serie_details.MiddleChildhoodSerieDetailsView

/**
 * A presenter for a set of seasons beloging to a specific middle childhood series. The presenter exposes
 * logged in user, and user's favorite seasons.
 * [ui.seasons.SerieDetailsPresenter2] should be attached to a [ui.seasons.SerieDetailsContract] instance to display the
 * content to the user.
 *
 */
public class SerieDetailsPresenter2(
    val delegate: MeldeTroViewHandler,
    val router: MeldeTroViewHandler,
    val eventSender: BralaVikAnalytics,
    val authenticationManager: AuthSessionController,
    val favoriteManager: LikedContentManager,
    val childProfileManager: ChildProfileManager,
    val openedSeasonRepository: OpenedSeasonRepository,
    val mostListenedContentManager: PlaybackController,
    val childProfileId: String
) : SerieDetailsPresenter {

    var serieMetadata: SerieMetadata? = null

    /**
     * These are kept as fields so detach can remove the exact instances that attach registered;
     * the index selects each observer's behavior.
     */
    private val authenticationObserver = SerieObserver(this, 0)
    private val seasonsObserver = SerieObserver(this, 1)
    private val childProfileObserver = SerieObserver(this, 2)

    var screen: SerieDetailsContract? = null


    /**
     * Attach the presenter to a screen based on [ui.seasons.SerieDetailsContract].
     */
    override fun attach(screen: MiddleChildhoodSerieDetailsView) {

        // Attaching twice without detaching throws IllegalStateException.
        check(this.screen == null) { "A screen is already attached" }

        this.screen = screen

        authenticationManager.currentUser.observeForever(authenticationObserver)

        favoriteManager.getCompletedState(childProfileId).observeForever(seasonsObserver)

        childProfileManager.getProfileState(childProfileId).observeForever(childProfileObserver)
    }


    /**
     * Detach the attached screen.
     */
    override fun detach(screen: SerieDetailsContract) {
        // The screen is compared with equals against the attached one; a mismatch, or having
        // nothing attached, throws IllegalStateException.
        check(this.screen == screen) { "Cannot detach a screen that is not attached." }

        authenticationManager.currentUser.removeObserver(authenticationObserver)

        favoriteManager.getCompletedState(childProfileId).removeObserver(
            seasonsObserver
        )

        childProfileManager.getProfileState(childProfileId).removeObserver(
            childProfileObserver
        )

        this.screen = null
    }

    /**
     * Detaches the serie details screen and hides it.
     */
    override fun closeSerieDetails() {
        // Acts on the activity's serie details presenter and screen rather than on this instance's
        // own fields.
        val activity = delegate.activity
        (activity.serieDetailsPresenter as SerieDetailsPresenter2).detach(activity.serieDetailsScreen)
        activity.serieDetailsScreenView.visibility = View.INVISIBLE
    }

    /**
     * Toggles the favorite state of [season].
     */
    internal fun updateFavoriteSeason(season: ChildhoodSeasonModel) {
        val seasonId = SeasonId(season.season.id)
        if (season.isFavorite) {
            favoriteManager.unlike(childProfileId, seasonId)
        } else {
            favoriteManager.like(childProfileId, seasonId)
        }
    }

    fun updateScreen() {
        // Nothing is rendered until serieMetadata is set; with no signed-in user, the user counts
        // as not premium.
        val serieDetails = serieMetadata ?: return
        val currentUser = authenticationManager.currentUser.value?.isSubscribed ?: false
        val details = MiddleChildhoodSerieDetails(serie = serieDetails, isUserPremium = currentUser)

        // Throws if the profile state has no value yet.
        val maxFavorites = childProfileManager.getProfileState(childProfileId).value!!.canLike

        // ensureLoaded runs before the map read because getValue throws when the profile has no
        // entry.
        openedSeasonRepository.ensureLoaded(childProfileId)
        val openSeasons = openedSeasonRepository.seasonsByChild.getValue(childProfileId).value

        val childhoodSerieModel = serieDetails.seasons.map {
            // This list is rebuilt for each season. all on an empty episode list is true, so a
            // season with no episodes counts as read; with episodes e1 and e2 and only e1
            // listened, hasBeenRead is false.
            val listenedEpisodeIds = mostListenedContentManager.childState(childProfileId).value!!.map { it.episodeId }
            ChildhoodSeasonModel(
                season = it,
                isFavorite = favoriteManager.isLiked(childProfileId, SeasonId(it.id)),
                isNew = it.id !in openSeasons && delegate.isSeasonAccessible(it),
                hasBeenRead = it.episodes.all { episode -> episode.id in listenedEpisodeIds }
            )
        }

        val view = screen!! as MiddleChildhoodSerieDetailsView
        view.titleView.text = details.serie.title
        val adapter = view.adapter
        adapter.serieDetails = details
        adapter.seasons = childhoodSerieModel
        // The profile's canLike flag drives the premium badge on every row.
        adapter.showPremiumBadge = maxFavorites
        adapter.notifyDataSetChanged()
    }

}
