/*
 * Forwards a tapped serie or season from a feed section to the SearchCallback reached through the
 * relay.
 */
package player

import app.parentzone.home.SectionCellListener
import app.profile.EventRelay
import app.searchcallback.SearchCallback
import app.series.SerieMetadata
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.SectionCellView
import season.SeasonMetadata

/**
 * Listener of a feed section shown by the search screen while the query is blank (kind 13): the
 * tapped serie or season goes to the search callback held by [relay].
 */
class PlayerDelegate(val relay: EventRelay, val kind: Int) : SectionCellListener {

    /**
     * relay.target must be a SearchCallback; anything else fails with a ClassCastException.
     */
    override fun onSerieSelected(view: SectionCellView, serie: SerieMetadata) {
        (relay.target as SearchCallback).onEventReceived(serie)
    }

    override fun onSeasonClicked(view: SectionCellView, season: SeasonMetadata) {
        (relay.target as SearchCallback).onEventReceived(season)
    }
}
