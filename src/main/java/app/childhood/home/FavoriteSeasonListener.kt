package app.childhood.home

import app.cache.ItemClickBinder
import app.meldetro.MeldeTroViewHandler
import app.search.SearchAdapter
import app.bralavik.analytics.ContentSource
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeFragment
import home.SectionListener as SeasonActionListener
import season.LockableSerie
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSeasonCellView
import season.SeasonMetadata

class FavoriteSeasonListener(
        val presenter: SearchAdapter) :
        SeasonCellListener,
        SeasonActionListener {

    /**
     * presenter.data must be an ItemClickBinder or this throws. The click is always reported
     * with the "category_favorite" source.
     */
    override fun onSeasonSelected(
            view: MiddleChildhoodHomeSeasonCellView, season: SeasonMetadata) {
        (presenter.data as ItemClickBinder).onSeasonClicked(season, "category_favorite")
    }

    /**
     * A serie with a single season opens that season's details; any other serie opens the serie
     * details.
     */
    override fun onSerieClicked(serie: LockableSerie) {
        val fragment = (presenter.data as ItemClickBinder).view as MiddleChildhoodHomeFragment
        val viewHandler = fragment.presenter.delegate.target as MeldeTroViewHandler
        val metadata = serie.metadata
        if (metadata.seasons.size == 1) {
            viewHandler.showSeasonDetails(metadata.seasons.single(), ContentSource.CATALOG_MIDDLE)
        } else {
            viewHandler.showSerieDetails(metadata)
        }
    }
}
