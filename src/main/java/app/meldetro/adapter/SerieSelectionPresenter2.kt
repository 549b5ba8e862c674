/*
 * Shows a list of child series on one attached screen. Attaching stores the screen and calls
 * showSeries at once, which passes the list to the screen, makes the first serie current, plays
 * its jingle and scrolls to the top. The series list must hold at least one entry before attach,
 * because showSeries reads its first element.
 */
package app.meldetro.adapter

import app.auth.AuthSessionController
import app.childhood.model.ChildhoodSerieModel
import sections.CurrentSectionManager
import app.episode.LikedContentManager
import app.player.MetadataPlayer
import app.profile.ChildProfile
import app.profile.ChildProfileManager
import app.repository.OpenedSeasonRepository
import app.series.SerieMetadata
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity

class SerieSelectionPresenter2(
    childProfileManager: ChildProfileManager,
    val authenticationManager: AuthSessionController,
    override val metadataPlayer: MetadataPlayer,
    val openedSeasonRepository: OpenedSeasonRepository,
    val childhoodCurrentSectionManager: CurrentSectionManager,
    val favoriteManager: LikedContentManager,
    val delegate: ScreenListener,
) : SerieSelectionPresenter {

    /**
     * Read once at construction; the cast throws if the current profile value is not a
     * ChildProfile.
     */
    val childProfile = childProfileManager.currentProfile.value as ChildProfile
    var view: SerieSelectionScreen? = null
    var series: List<ChildhoodSerieModel> = emptyList()
    var currentSerie: SerieMetadata? = null

    override fun showSeries() {
        // With no screen attached this does nothing, so currentSerie keeps its old value.
        view?.run {
            setSeries(series)
            series[0].also {
                currentSerie = it.serie
                metadataPlayer.showSerieJingle(it.serie)
                scrollToPosition(0)
            }
        }
    }

    override fun attach(screen: SerieSelectionScreen) {
        // A second attach without a detach throws IllegalStateException.
        check(view == null) { "A screen is already attached." }
        view = screen
        showSeries()
    }

    override fun detach(screen: SerieSelectionScreen) {
        // Detach only succeeds for the screen that was attached.
        check(view == screen) { "Cannot detach a screen that is not attached." }
        view = null
    }

    // A serie is available when at least one of its episodes is available at the current time
    fun toSerieAvailability(it: SerieMetadata) =
        ChildhoodSerieModel(
            it,
            System.currentTimeMillis().let { now -> it.seasons.any { it.episodes.any { com.bumptech.glide.c_2.m(it, now) } } }
        )


}
