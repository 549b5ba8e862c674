/*
 * Callback that receives both the tapped cell view and its SeasonMetadata, in that order.
 */
package app.childhood.home

import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSeasonCellView
import season.SeasonMetadata

/** Told when a season card of the middle childhood home is tapped. */
interface SeasonCellListener {
    fun onSeasonSelected(view: MiddleChildhoodHomeSeasonCellView, season: SeasonMetadata)
}
