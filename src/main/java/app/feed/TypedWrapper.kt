/*
 * Adapts one wrapped object to several cell, search, settings and picker listener interfaces,
 * choosing the routing by the kind fixed at construction. Each callback casts target to the type
 * its route expects and forwards the event there. A wrapper built with the wrong target type
 * therefore fails with ClassCastException only when that callback fires. Kind 3 chains through a
 * second TypedWrapper, whose showSeason reaches a LibraryFragment.
 */
package app.feed

import app.parentzone.library.SeasonCellListener
import app.profile.ChildProfile
import app.resume.ResumeEpisode
import app.search.SearchSerieListener
import app.series.SerieMetadata
import app.settings.SettingsCellHandler
import com.zalnomex.proto.project.a.parent_zone.settings.AddChildProfileSettingsCell
import com.zalnomex.proto.project.a.parent_zone.settings.ChildProfileSettingsListView
import com.zalnomex.proto.project.a.parent_zone.library.LibraryFragment
import com.zalnomex.proto.project.a.parent_zone.library.SeasonCellView
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.SectionCellView
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchSectionSeriesCell
import parent.resumeepisode.ResumeEpisodeAdapter
import picker.DurationListener
import season.SeasonMetadata

class TypedWrapper(val target: Any?, val kind: Int) : SeasonCellListener, SettingsCellHandler, SearchSerieListener,
    DurationListener {

    /** Kind 6: the child timer dialog whose duration picker this listens to. */
    val typed: Any? get() = target

    fun invoke(first: Any?, second: Any?) {
        when (kind) {
            // Only kind 12 is handled, and other kinds make this call do nothing; because of the
            // safe call, the argument casts run only when the adapter has a listener.
            12 -> (target as ResumeEpisodeAdapter).listener?.invoke(first as ChildProfile, second as ResumeEpisode)
        }
    }

    fun showSeason(season: SeasonMetadata) {
        (target as LibraryFragment).openSeasonDetails(season)
    }

    override fun onSeasonClicked(view: SeasonCellView, season: SeasonMetadata) {
        when (kind) {
            3 -> (target as TypedWrapper).showSeason(season)
            // Kind 4 reports the section cell itself as the clicked view, not the season cell that
            // received the click.
            4 -> (target as SectionCellView).let { it.listener?.onSeasonClicked(it, season) }
        }
    }

    override fun onAddChildProfileClicked(cell: AddChildProfileSettingsCell) {
        (target as ChildProfileSettingsListView).listener?.onAddChildProfileClicked()
    }

    override fun onSerieTapped(serie: SerieMetadata) {
        (target as ResultSearchSectionSeriesCell).listener?.onEventReceived(serie)
    }
}
