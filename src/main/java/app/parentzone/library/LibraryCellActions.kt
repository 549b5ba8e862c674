/*
 * Handles taps on library heroes and section cells by routing them to the LibraryFragment held in
 * owner.target and to its presenter. Series and character taps open screens directly through the
 * presenter's fragment, while season taps are passed on to owner.showSeason.
 */
package app.parentzone.library

import android.content.Intent
import app.catalog2.CatalogItem
import app.feed.TypedWrapper as LibraryListener
import app.parentzone.home.HeroCellListener
import app.parentzone.home.SectionCellListener
import app.series.SerieMetadata
import com.zalnomex.proto.project.a.parent_zone.library.LibraryFragment
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.HeroCellView
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.SectionCellView
import com.zalnomex.proto.project.a.parent_zone.library.serie_details.SerieDetailsActivity
import season.SeasonMetadata

class LibraryCellActions(
    val owner: LibraryListener
) : HeroCellListener, SectionCellListener {

    override fun onSerieSelected(view: SectionCellView, serie: SerieMetadata) {
        owner.let {
            (it.target as LibraryFragment).presenter.let {
                // A series with exactly one season skips the series screen and opens that season.
                // A series with zero, or two or more, seasons opens SerieDetailsActivity with the
                // series under the serie-metadata extra.
                if (serie.seasons.size == 1) {
                    // fragment!! throws if the presenter's fragment is null, and requireActivity
                    // throws if the fragment is not attached to an activity.
                    it.fragment!!.openSeasonDetails(serie.seasons.single())
                } else {
                    val context = it.fragment!!.requireActivity()
                    val intent = Intent(context, SerieDetailsActivity::class.java)
                    intent.putExtra("serie-metadata", serie)
                    context.startActivity(intent)
                }
            }
        }
    }

    override fun onCharacterClicked(view: HeroCellView, character: CatalogItem) {
        owner.let {
            (it.target as LibraryFragment).presenter.let {
                // Unlike onSerieSelected, this always opens the series screen, even when the
                // series has a single season.
                val serie = it.serieRepository.getSerie(character.serieId)
                val context = it.fragment!!.requireActivity()
                val intent = Intent(context, SerieDetailsActivity::class.java)
                intent.putExtra("serie-metadata", serie)
                context.startActivity(intent)
            }
        }
    }

    override fun onSeasonClicked(view: SectionCellView, season: SeasonMetadata) {
        owner.showSeason(season)
    }
}
