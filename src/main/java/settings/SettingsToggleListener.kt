/*
 * Routes a switch's checked change to a settings presenter, choosing the screen and the setting by
 * the case number given at construction. Cases 0 and 1 call the activity's presenter directly.
 * Cases 2 to 5 start from a child-profile cell, skip when the profile already has the new value,
 * and reach the activity by unwrapping the cell's listener through each wrapper's target. The
 * wrapper types and their order differ per case and are fixed by casts, so a target of another
 * shape throws ClassCastException. A case number outside 0 to 5 does nothing.
 */
package settings

import android.view.KeyEvent
import android.widget.CompoundButton
import app.childprofile.ui.ListenerProxy
import app.meldetro.adapter.MultiTypeHandler
import app.dispatch.DelegatingCallbacks
import com.zalnomex.proto.project.a.app_settings.AppSettingsActivity
import com.zalnomex.proto.project.a.child_profile.edition.EditChildProfileActivity
import com.zalnomex.proto.project.a.parent_zone.settings.content_age_rating.ContentAgeRatingActivity
import com.zalnomex.proto.project.a.parent_zone.settings.content_age_rating.ContentAgeRatingChildProfileCell
import com.zalnomex.proto.project.a.parent_zone.settings.navigation.ChooseNavigationTypeActivity
import com.zalnomex.proto.project.a.parent_zone.settings.navigation.ChooseNavigationTypeChildProfileCell
import com.zalnomex.proto.project.a.parent_zone.settings.night_mode.NightModeActivity
import com.zalnomex.proto.project.a.parent_zone.settings.night_mode.NightModeChildProfileCell
import com.zalnomex.proto.project.a.parent_zone.settings.seek_bar.SeekBarOptionActivity
import com.zalnomex.proto.project.a.parent_zone.settings.seek_bar.SeekBarOptionChildProfileCell

class SettingsToggleListener(
    private val target: KeyEvent.Callback,
    private val caseId: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (caseId) {
            // The manager persists the sign-in flag and then updates its observable state.
            0 -> {
                (target as AppSettingsActivity).presenter.appSettingsManager.setSignInWithEmailAndPasswordEnabled(isChecked)
            }
            // The flag goes straight to the edit-profile presenter, without being compared to the
            // current state.
            1 -> {
                (target as EditChildProfileActivity).presenter.canLike(isChecked)
            }
            2 -> {
                (target as ContentAgeRatingChildProfileCell).let { cell ->
                    val profile = cell.childProfile
                    // Because of this comparison, setting the switch to the value the profile
                    // already has calls no presenter; the listener chain here is
                    // DelegatingCallbacks, then ListenerProxy, then the activity.
                    if (profile.contentAgeRating7Available != isChecked) {
                        (cell.listener as DelegatingCallbacks).let { listener ->
                            (listener.target as ListenerProxy).let { listener2 ->
                                (listener2.target as ContentAgeRatingActivity).presenter.contentAgeRating7Available(profile, isChecked)
                            }
                        }
                    }
                }
            }
            // For navigation, the chain is MultiTypeHandler, then DelegatingCallbacks, then the
            // activity.
            3 -> {
                (target as ChooseNavigationTypeChildProfileCell).let { cell ->
                    val model = cell.childProfile
                    if (model.navigationAgeRating7Available != isChecked) {
                        (cell.listener as MultiTypeHandler).let { handler ->
                            (handler.target as DelegatingCallbacks).let { wrapped ->
                                (wrapped.target as ChooseNavigationTypeActivity).presenter.navigationAgeRating7Available(model, isChecked)
                            }
                        }
                    }

                }
            }
            // For night mode, the chain is MultiTypeHandler, then ListenerProxy, then the
            // activity.
            4 -> {
                (target as NightModeChildProfileCell).let { cell ->
                    val model = cell.childProfile
                    if (model.nightModeEnabled != isChecked) {
                        (cell.listener as MultiTypeHandler).let { handler ->
                            (handler.target as ListenerProxy).let {  handlerWrapped->
                                (handlerWrapped.target as NightModeActivity).presenter.nightModeEnabled(model, isChecked)
                            }
                        }
                    }
                }
            }
            // For the seek bar, the chain is ListenerProxy, then MultiTypeHandler, then the
            // activity.
            5 -> {
                (target as SeekBarOptionChildProfileCell).let { cell ->
                    val model = cell.childProfile
                    if (model.seekBarEnabled != isChecked) {
                        (cell.listener as ListenerProxy).let {
                            (it.target as MultiTypeHandler).let { handler ->
                                (handler.target as SeekBarOptionActivity).presenter.seekBarEnabled(model, isChecked)
                            }
                        }
                    }
                }
            }
        }
    }
}
