/*
 * Callback for a season tap; it passes the tapped cell view and its season.
 */
package app.parentzone.library

import com.zalnomex.proto.project.a.parent_zone.library.SeasonCellView
import season.SeasonMetadata

interface SeasonCellListener {
    fun onSeasonClicked(view: SeasonCellView, season: SeasonMetadata)
}
