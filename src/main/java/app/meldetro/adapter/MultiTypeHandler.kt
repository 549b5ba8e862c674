package app.meldetro.adapter

import app.cache.ItemClickBinder
import app.catalog2.CatalogItem
import app.meldetro.MeldeTroViewHandler
import app.meldetro.timer.RalraLorDelegate
import app.parentzone.home.HeroCellListener
import app.search.SearchAdapter
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeFragment
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.HeroCellView

/**
 * Handler shared by several screens; [kind] selects what [target] is and what each callback does
 * with it.
 */
class MultiTypeHandler(val target: Any, val kind: Int) : RalraLorDelegate, HeroCellListener {

    /**
     * Kind 3: the child timer dialog of the early childhood zone is taken off the screen stack.
     */
    override fun goBack() {
        val activity = target as EarlyChildhoodZoneActivity
        activity.popScreen(activity.ralraLorScreenHolder)
    }

    /**
     * Kind 3: the dialog is done whichever way the timer was set.
     */
    override fun setTimerActive(animate: Boolean) {
        val activity = target as EarlyChildhoodZoneActivity
        activity.popScreen(activity.ralraLorScreenHolder)
    }

    /**
     * Kind 13: a hero of the middle childhood home opens the details of its serie.
     */
    override fun onCharacterClicked(view: HeroCellView, character: CatalogItem) {
        val binder = (target as SearchAdapter).data as ItemClickBinder
        val presenter = (binder.view as MiddleChildhoodHomeFragment).presenter
        val serie = presenter.serieRepository.getSerie(character.serieId)
        (presenter.delegate.target as MeldeTroViewHandler).showSerieDetails(serie)
    }
}
