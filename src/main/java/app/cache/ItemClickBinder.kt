/*
 * Routes list callbacks from the child zone screens, and kind decides how the two untyped fields
 * are cast. For kind 6, a centred home section is stored on the view and reported to its
 * presenter. For the episode picker, the centred episode becomes the presenter's selection and its
 * metadata starts playing. A season tap posts a DeferredAction on the event bus. Every cast
 * assumes the constructor got objects that match the kind, so a mismatched pair fails with
 * ClassCastException at the first callback.
 */
package app.cache

import android.view.View
import app.archive.EventBus
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeFragment
import episodes2.DeferredAction
import season.SeasonMetadata
import app.category.CategoryListener
import app.childhood.model.ChildhoodEpisodeModel
import app.meldetro.categorydetails.SeriesClickListener
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_episode.EarlyChildhoodEpisodeSelectionView
import com.zalnomex.proto.project.a.child_zone.ixravio.EarlyChildhoodHomeView
import com.zalnomex.proto.project.a.common.HorizontalPickerLayoutManager
import ixravio.EarlyChildhoodHomeSection
import meldetro.selection.EpisodeSelectionPresenter
import picker.CenterItemListener

/**
 * Binder shared by the child zone lists; [kind] selects what [eventBus] and [view] hold and what a
 * callback does with them.
 */
class ItemClickBinder(val kind: Int, val eventBus: Any, val view: Any) : CenterItemListener,
    CategoryListener, SeriesClickListener {

    /** Kind 4, the billing kit configuration: the app's base config and its product types. */
    val baseConfig: Any get() = eventBus

    /**
     * Kind 4 reuses the view field for the product types. The getter only renames it and does no
     * cast.
     */
    val productTypes: Any get() = view

    /**
     * Kind 6 holds the home view and its layout manager; kind 13 holds the layout manager and the
     * episode selection view. The centred child is looked up by its adapter position.
     */
    override fun onCenterItemChanged(view: View?) {
        // With a null view there is no adapter position to look up, so both branches are skipped.
        if (view == null) return
        when (kind) {
            6 -> {
                val homeView = eventBus as EarlyChildhoodHomeView
                val position = (this.view as HorizontalPickerLayoutManager).getPosition(view)
                // The position is stored on the view before the presenter is told. The same layout
                // position indexes the adapter items, so it must match the adapter's list order.
                homeView.selectedPosition = position
                homeView.presenter.onSectionCentered(homeView.adapter.items[position] as EarlyChildhoodHomeSection)
            }
            else -> {
                val selectionView = this.view as EarlyChildhoodEpisodeSelectionView
                val position = (eventBus as HorizontalPickerLayoutManager).getPosition(view)
                val presenter = selectionView.presenter as EpisodeSelectionPresenter
                // The episode already selected keeps its preview.
                if (presenter.selectedIndex == position) return
                val episode = selectionView.adapter.items[position] as ChildhoodEpisodeModel
                // Index and episode are set together so that the presenter's selection stays
                // consistent. Playback then starts on the new episode's metadata.
                presenter.selectedIndex = position
                presenter.selectedEpisode = episode
                presenter.metadataPlayer.play(episode.lockableEpisode.metadata)
            }
        }
    }

    /**
     * The middle childhood home's binder: the season of section [sectionId] opens on the home's
     * event bus.
     */
    fun onSeasonClicked(season: SeasonMetadata, sectionId: String) {
        (eventBus as EventBus).post(DeferredAction(view as MiddleChildhoodHomeFragment, season, sectionId, 4))
    }
}
