/*
 * Sends a view click to one of six behaviours chosen by kind, casting target and payload to the
 * types that behaviour expects, so a mismatched pair throws ClassCastException only when clicked.
 * Kind 1 passes an add-child-profile cell to its settings handler, and kind 2 shows a
 * delete-account confirmation dialog. Kinds 3 and 4, and any value outside 1 to 5, play an effect
 * built from an early-childhood selection view. Kind 5 toggles a serie in a child profile's
 * selection. The clicked view v is never used.
 */
package app.ui.listeners

import com.zalnomex.proto.project.a.R
import android.view.View
import app.actions.FragmentDialogAction
import app.auth.FactoryDispatcher as ViewCallback
import app.profile.ChildProfile
import app.common.CallbackHolder
import app.feed.DialogButtonListener as DialogActions
import com.google.android.material.dialog.MaterialAlertDialogBuilder as DialogBuilder
import app.archive.EventBus as ClickEffect
import app.series.SerieItem
import app.series.SerieSelectionAdapter
import app.series.SerieSelectionFragment
import app.series.callbacks.SerieClickCallback
import app.settings.SettingsCellHandler
import app.settings.items.SettingsItemClickHandler
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_episode.EarlyChildhoodEpisodeSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season.EarlyChildhoodSeasonSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_serie.EarlyChildhoodSerieSelectionView
import com.zalnomex.proto.project.a.parent_zone.settings.AddChildProfileSettingsCell
import com.zalnomex.proto.project.a.parent_zone.settings.SettingsFragment

/**
 * Click listener whose behaviour is selected by [kind]; [target] and [payload]
 * are the objects the selected behaviour works on.
 */
class ClickDispatcher(
    val kind: Int,
    val target: Any,
    val payload: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // kind is fixed at construction, so one instance always takes the same branch.
        when (kind) {
            1 -> {
                val handler = target as SettingsCellHandler
                val cell = payload as AddChildProfileSettingsCell
                handler.onAddChildProfileClicked(cell)
            }
            2 -> {
                val component = target as SettingsItemClickHandler
                val fragment = component.host as SettingsFragment
                val presenter = fragment.presenter
                // The !! throws NullPointerException if the presenter holds no fragment at click
                // time; the fragment supplies both the context and the string resources for the
                // dialog.
                val d = presenter.fragment!!
                // Builds and shows the delete-account confirmation dialog.
                val builder = DialogBuilder(d.requireContext())
                val title =
                    d.getResources().getString(com.zalnomex.proto.project.a.R.string.settings_delete_account_your_data_will_be_lost)
                builder.setTitle(title)
                val negativeText = d.getResources().getString(R.string.action_cancel)
                val negativeListener = DialogActions(2)
                builder.setNegativeButton(negativeText, negativeListener)
                builder.setPositiveButton(
                    d.getResources().getString(com.zalnomex.proto.project.a.R.string.settings_delete_account_validation_button),
                    FragmentDialogAction(d, 3)
                )
                // show() builds and displays the dialog in one call; this click itself changes no
                // data, and any effect comes from the button listeners.
                builder.show()
            }
            3 -> {
                val view = payload as EarlyChildhoodEpisodeSelectionView
                val effect = target as ClickEffect
                // Kinds 3, 4 and the fallback differ only in the view type and the integer passed
                // with it to ViewCallback.
                effect.play(ViewCallback(view, 16))
            }
            4 -> {
                val view = payload as EarlyChildhoodSeasonSelectionView
                val effect = target as ClickEffect
                effect.play(ViewCallback(view, 17))
            }
            5 -> {
                val component = target as SerieSelectionAdapter
                // With no selection callback, the click is silently ignored.
                val selectionCallback = component.selectionCallback ?: return
                val serieId = (payload as SerieItem).serie.id
                // A null callback also makes the click a no-op; each cast along this owner chain
                // throws if the owner has another type.
                val callback = (selectionCallback.owner as CallbackHolder).callback as SerieClickCallback?
                if (callback != null) {
                    val presenter = (callback.owner as SerieSelectionFragment).presenter
                    val interactor = presenter.interactor
                    val childId = presenter.childId
                    val profileRepository = interactor.childProfileManager
                    // Toggles the serie and all of its seasons in the child's selection.
                    val contains =
                        (profileRepository.observeProfile(childId).latest() as ChildProfile).selectedSerieIds.contains(serieId)
                    val selectedSeasons = interactor.seasonIdsByChild
                    val serieRepository = interactor.serieRepository
                    if (contains) {
                        val profile = profileRepository.observeProfile(childId).latest() as ChildProfile
                        val serieIds = profile.selectedSerieIds.toMutableList()
                        serieIds.remove(serieId)
                        val updatedItem = profile.copy(selectedSerieIds = serieIds)
                        val serie = serieRepository.getSerie(serieId)
                        // getValue throws NoSuchElementException if the child has no entry in
                        // seasonIdsByChild; the list is copied, edited and then stored back rather
                        // than changed in place.
                        val seasonIds = selectedSeasons.getValue(childId).toMutableList()
                        serie.seasons.forEach { seasonIds.remove(it.id) }
                        // The season map is written before the profile update, which receives both
                        // the old and the new profile.
                        selectedSeasons[childId] = seasonIds
                        profileRepository.update(profile, updatedItem)
                    } else {
                        val profile = profileRepository.observeProfile(childId).latest() as ChildProfile
                        val serieIds = profile.selectedSerieIds.toMutableList()
                        serieIds.add(serieId)
                        val updatedItem = profile.copy(selectedSerieIds = serieIds)
                        val serie = serieRepository.getSerie(serieId)
                        val seasonIds = selectedSeasons.getValue(childId).toMutableList()
                        serie.seasons.forEach { seasonIds.add(it.id) }
                        selectedSeasons[childId] = seasonIds
                        profileRepository.update(profile, updatedItem)
                    }
                }
                return
            }
            else -> {
                // Any kind outside 1 to 5, including 0 or negatives, lands here and expects an
                // EarlyChildhoodSerieSelectionView payload.
                val view = payload as EarlyChildhoodSerieSelectionView
                val effect = target as ClickEffect
                effect.play(ViewCallback(view, 19))
            }
        }
    }
}
