/*
 * One listener class serves several child zone lists. The constructor's kind decides which casts
 * the callbacks apply to eventBus and view. Each instance must therefore be built with objects
 * matching its kind, or the callbacks throw ClassCastException. The selection callback both stores
 * the new choice and plays its jingle, skipping both when the centred item is already the current
 * one.
 */
package sections

import android.view.View
import app.archive.EventBus
import app.childhood.model.ChildhoodSeasonModel
import app.childhood.model.ChildhoodSerieModel
import app.meldetro.adapter.MultiTypeHandler
import app.meldetro.adapter.SerieSelectionPresenter2
import app.meldetro.wiring.MeldeTroTaskLambda
import app.storage.seasons.StorageListener
import app.storage.seasons.StorageSeasonMetadata
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season.EarlyChildhoodSeasonSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_serie.EarlyChildhoodSerieSelectionView
import com.zalnomex.proto.project.a.child_zone.ixravio.EarlyChildhoodHomeView
import com.zalnomex.proto.project.a.common.HorizontalPickerLayoutManager
import com.zalnomex.proto.project.a.parent_zone.settings.storage.StorageActivity
import ixravio.EarlyChildhoodHomeSection
import meldetro.seasonselection.SeasonSelectionPresenter
import picker.CenterItemListener
import ralralor.ChildProfileAdapter
import app.pager3.ContentType as SoundType

/**
 * Listener shared by the child zone lists; [kind] selects what [eventBus] and [view] hold and what
 * a callback does with them.
 */
class EarlyChildhoodSectionListener(val kind: Int, val eventBus: Any, val view: Any) :
    CenterItemListener, StorageListener {

    /**
     * Kind 6: the section is opened through the home view's bus.
     */
    fun openSection(section: EarlyChildhoodHomeSection) {
        (eventBus as EventBus).post(MeldeTroTaskLambda(2, view as EarlyChildhoodHomeView, section))
    }

    /**
     * Kind 15 holds the season selection view and its layout manager; kind 17 the serie selection
     * view and its layout manager. The centred item becomes the selected one and its jingle plays.
     */
    override fun onCenterItemChanged(view: View?) {
        // A null view leaves the selection and jingle as they are.
        if (view == null) return
        // The parameter is the centred item view, while this.view is the layout manager, which
        // maps that item to its adapter position.
        val position = (this.view as HorizontalPickerLayoutManager).getPosition(view)
        // Only 15 is tested here. Every other kind, 17 included, takes the serie branch.
        when (kind) {
            15 -> {
                val selectionView = eventBus as EarlyChildhoodSeasonSelectionView
                // The season already selected keeps its jingle.
                if (selectionView.selectedIndex == position) return
                val season = selectionView.adapter.items[position] as ChildhoodSeasonModel
                // The index is stored before the presenter plays. A second callback for the same
                // position then stops at the check above, and the jingle does not replay.
                selectionView.selectedIndex = position
                (selectionView.presenter as SeasonSelectionPresenter).run {
                    selectedSeason = season
                    metadataPlayer.play(season.season, SoundType.SEASON_JINGLE)
                }
            }
            else -> {
                val selectionView = eventBus as EarlyChildhoodSerieSelectionView
                val serie = (selectionView.adapter.items[position] as ChildhoodSerieModel).serie
                val presenter = selectionView.presenter as SerieSelectionPresenter2
                // Kotlin == uses equals, so recentring on an equal serie changes nothing.
                if (presenter.currentSerie == serie) return
                // Set before the jingle, so a repeated callback for this serie returns at the
                // check above.
                presenter.currentSerie = serie
                presenter.metadataPlayer.showSerieJingle(serie)
            }
        }
    }

    /**
     * Kind 26: the stored season is removed by the storage screen's presenter.
     */
    override fun onRemoveClicked(season: StorageSeasonMetadata) {
        // Walks from the adapter's listener to the storage activity's presenter. Either cast
        // throws if that chain holds other types.
        val handler = (eventBus as ChildProfileAdapter).listener as MultiTypeHandler
        (handler.target as StorageActivity).presenter.removeSeason(season)
    }
}
