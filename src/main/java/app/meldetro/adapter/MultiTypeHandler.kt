/*
 * One class serves five listener interfaces. Each callback casts target to the type its kind
 * implies, so a callback reached with another kind throws ClassCastException. Kind 3 holds the
 * early childhood zone activity, kind 13 a search adapter and kind 23 a serie cell view holder.
 */
package app.meldetro.adapter

import app.archive.EventBus
import app.cache.ItemClickBinder
import app.catalog2.CatalogItem
import app.meldetro.MeldeTroViewHandler
import app.meldetro.timer.RalraLorDelegate
import app.meldetro.wiring.MeldeTroTaskLambda
import app.parentzone.home.HeroCellListener
import app.search.SearchAdapter
import app.series.SerieMetadata
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_serie.EarlyChildhoodSerieSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeFragment
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.HeroCellView
import nightmode.NightModeDayChangeListener
import navigationtype.ChildProfileCellListener

/**
 * Handler shared by several screens; [kind] selects what [target] is and what each callback does
 * with it.
 */
class MultiTypeHandler(val target: Any, val kind: Int) : RalraLorDelegate, HeroCellListener,
    SerieCellListener, NightModeDayChangeListener, ChildProfileCellListener {

    /**
     * Kind 3: the child timer dialog of the early childhood zone is taken off the screen stack.
     */
    override fun goBack() {
        val activity = target as EarlyChildhoodZoneActivity
        // Popping the dialog's own holder is all the zone does; the timer value is left alone.
        activity.popScreen(activity.ralraLorScreenHolder)
    }

    /**
     * Kind 3: the dialog is done whichever way the timer was set.
     */
    override fun setTimerActive(animate: Boolean) {
        val activity = target as EarlyChildhoodZoneActivity
        // animate is not read, so closing looks the same either way.
        activity.popScreen(activity.ralraLorScreenHolder)
    }

    /**
     * Kind 13: a hero of the middle childhood home opens the details of its serie.
     */
    override fun onCharacterClicked(view: HeroCellView, character: CatalogItem) {
        // Each step is a cast: adapter data to binder, binder view to the home fragment, then that
        // fragment's presenter.
        val binder = (target as SearchAdapter).data as ItemClickBinder
        val presenter = (binder.view as MiddleChildhoodHomeFragment).presenter
        // The serie is looked up by the character's serieId and shown through the presenter's
        // delegate, whose target must be a MeldeTroViewHandler.
        val serie = presenter.serieRepository.getSerie(character.serieId)
        (presenter.delegate.target as MeldeTroViewHandler).showSerieDetails(serie)
    }

    /**
     * Kind 23 holds the serie cell's holder: the tapped serie goes to the serie selection through
     * the bus of the holder's binder, as ClickHandler kind 23 does.
     */
    override fun onCellClick(serie: SerieMetadata) {
        val viewHolder = target as SerieCellViewHolder
        val binder = viewHolder.listener
        // The task carries kind 4, the selection view and the cell's own model; the serie argument
        // itself is not read.
        val task = MeldeTroTaskLambda(
            4,
            binder.view as EarlyChildhoodSerieSelectionView,
            viewHolder.serieCellView.childhoodSerieModel
        )
        (binder.eventBus as EventBus).post(task)
    }
}
