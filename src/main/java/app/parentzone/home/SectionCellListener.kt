/*
 * Callbacks from a section cell: one for selecting a serie and one for tapping a season, each
 * passing the cell it came from.
 */
package app.parentzone.home

import app.series.SerieMetadata
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.SectionCellView
import season.SeasonMetadata

interface SectionCellListener {
    fun onSerieSelected(view: SectionCellView, serie: SerieMetadata)
    fun onSeasonClicked(view: SectionCellView, season: SeasonMetadata)
}
