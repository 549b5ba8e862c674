package app.childhood.home

import app.cache.ItemClickBinder
import app.search.SearchAdapter
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSeasonCellView
import season.SeasonMetadata

class FavoriteSeasonListener(
        private val presenter: SearchAdapter) :
        SeasonCellListener,
        SeasonActionListener {

    /**
     * presenter.listener must be an ItemClickBinder or this throws. The click is always reported
     * with the "category_favorite" source.
     */
    override fun onSeasonSelected(
            view: MiddleChildhoodHomeSeasonCellView, season: SeasonMetadata) {
        (presenter.listener as ItemClickBinder).onSeasonClicked(season, "category_favorite")
    }
}
