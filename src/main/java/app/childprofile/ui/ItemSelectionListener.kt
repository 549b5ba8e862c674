/*
 * Reacts to spinner selections for the anti-zapping setting of one child profile cell, but only
 * when kind is 0; any other kind ignores the event. The selected position becomes a delay. A
 * changed delay is saved through the presenter of the AntiZappingActivity, which is reached
 * through the cell, its ChildProfileCellHandler and that handler's ListenerProxy. The change is
 * then reported to the presenter's tracker as an event.
 */
package app.childprofile.ui

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.zalnomex.proto.project.a.parent_zone.settings.anti_zapping.AntiZappingActivity
import com.zalnomex.proto.project.a.parent_zone.settings.anti_zapping.AntiZappingChildProfileCell
import org.json.JSONObject
import app.bralavik.analytics.TimerMode as AntiZappingMode
import app.bralavik.analytics.ProfileZone as ProfileStage
import app.parentzone.antizapping.ChildProfileCellHandler
import app.profile.AntiZapping as AntiZappingDelay

class ItemSelectionListener(val target: Any?, val kind: Int) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (this.kind) {
            0 -> {
                val cell = this.target as AntiZappingChildProfileCell
                // Positions map to delays in order; for example, position 2 gives THIRTY_SECONDS.
                // A negative position or one above 4 throws, so the spinner's entries must match
                // these five in this order.
                val antiZapping = when (position) {
                    0 -> AntiZappingDelay.DISABLE
                    1 -> AntiZappingDelay.FIFTEEN_SECONDS
                    2 -> AntiZappingDelay.THIRTY_SECONDS
                    3 -> AntiZappingDelay.FORTY_FIVE_SECONDS
                    4 -> AntiZappingDelay.SIXTY_SECONDS
                    else -> throw IllegalArgumentException("Unsupported time position value : $position")
                }
                val childProfile = cell.childProfile
                // Selecting the delay the profile already has skips both the update and the
                // report.
                if (childProfile.antiZapping != antiZapping) {
                    val listener = cell.listener as ChildProfileCellHandler
                    val proxy = listener.callback as ListenerProxy
                    val presenter = (proxy.target as AntiZappingActivity).presenter
                    val updatedProfile = childProfile.copy(antiZapping = antiZapping)
                    presenter.childProfileManager.updateProfile(childProfile, updatedProfile)
                    val delay = updatedProfile.antiZapping
                    // For example, DISABLE reports mode DEACTIVATED, and any other delay reports
                    // ACTIVATED; both send the delay's durationSeconds.
                    val mode = if (delay == AntiZappingDelay.DISABLE) {
                        AntiZappingMode.DEACTIVATED
                    } else {
                        AntiZappingMode.ACTIVATED
                    }
                    // Profiles without navigationAgeRating7Available count as EARLY, and all
                    // others count as MIDDLE.
                    val profile = if (!updatedProfile.navigationAgeRating7Available) {
                        ProfileStage.EARLY
                    } else {
                        ProfileStage.MIDDLE
                    }
                    val duration = delay.durationSeconds
                    val tracker = presenter.tracker
                    val event = JSONObject()
                    event.put("mode", mode.value)
                    event.put("profile", profile.value)
                    event.put("duration", duration)
                    tracker.sendActivityReport("antizapping_changed", event)
                }
                (view as TextView?)?.setTextColor(-1)
            }
            else -> {
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
