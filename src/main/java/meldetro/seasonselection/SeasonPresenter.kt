/*
 * Declares the collaborators and the mutable screen state that a season selection presenter
 * exposes, along with its screen lifecycle. attach and detach take the same screen type. view is
 * nullable, so it may hold no screen.
 */
package meldetro.seasonselection

import app.bralavik.analytics.BralaVikAnalytics
import app.childhood.model.ChildhoodSeasonModel
import app.player.MetadataPlayer
import season.SeasonMetadata

/**
 * The presenter of the early childhood season selection screen.
 */
interface SeasonPresenter {
    val eventSender: BralaVikAnalytics
    val metadataPlayer: MetadataPlayer
    val delegate: ScreenCallbacks
    val childId: String
    var selectedSeason: ChildhoodSeasonModel
    var backgroundColor: Int
    var categoryId: String?
    var view: SeasonSelectionContract?
    val seasonItems: ArrayList<SeasonMetadata>

    fun filterSeasons(currentSeasons: List<SeasonMetadata>): ArrayList<SeasonMetadata>

    fun refreshSeasons()

    fun attach(screen: SeasonSelectionContract)

    fun detach(screen: SeasonSelectionContract)
}
