/*
 * A list cell for one child profile and its timer. init inflates the cell's layout into the cell
 * itself and wires taps on the status and chevron views to ChildProfileCellClickListener, using
 * codes 0 and 1. setProfile stores the profile and fills the avatar, name, age and formatted
 * timer, and it styles the status and chevron by whether the timer is running. childProfile is
 * valid only after setProfile has run.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.child_timer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat.getColor
import ralralor.ChildProfileCellListener
import ralralor.ChildProfileCellClickListener
import ralralor.ChildProfileWithTimerState
import com.zalnomex.proto.project.a.R
import app.database.ContextConfigFactory

class TimerChildProfileCell
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private var profile: ChildProfileWithTimerState? = null
    // The !! throws NullPointerException if this is read before setProfile.
    val childProfile: ChildProfileWithTimerState get() = profile!!
    internal var listener: ChildProfileCellListener? = null

    private val avatarView: ImageView
    private val nameView: TextView
    private val ageView: TextView
    private val statusView: TextView
    private val chevronView: ImageView
    // Used only to format the timer's seconds for the status text in setProfile.
    private val durationFormatter = ContextConfigFactory(context, 4)

    init {
        // Passing this as the root attaches the inflated children to the cell, so the lookups
        // below search inside the cell.
        val view = LayoutInflater.from(context).inflate(R.layout.view_child_profile_with_timer_cell, this)

        avatarView = view.findViewById(R.id.avatar)
        nameView = view.findViewById(R.id.name)
        ageView = view.findViewById(R.id.age)
        statusView = view.findViewById(R.id.status)
        chevronView = view.findViewById(R.id.chevron)
        // A status tap opens the duration editor, a chevron tap turns the timer on or off.
        with(statusView) { setOnClickListener(ChildProfileCellClickListener(this@TimerChildProfileCell, 0)) }
        with(chevronView) { setOnClickListener(ChildProfileCellClickListener(this@TimerChildProfileCell, 1)) }
    }

    fun setListener(listener: ChildProfileCellListener) {
        this.listener = listener
    }

    // Each styled property is set in both the running and the stopped case, so a cell that is
    // bound again keeps no styling from its previous profile.
    fun setProfile(profile: ChildProfileWithTimerState) {
        this.profile = profile

        with(avatarView) { setImageResource(profile.profile.avatar.resource) }
        with(nameView) { text = profile.profile.name }
        with(ageView) {
            // For example, 8 months uses the month string with 8, and 30 months gives 30 / 12 = 2
            // by integer division and uses the year plural for 2.
            val ageInMonths = profile.ageInMonths
            text = if (ageInMonths < 12) {
                resources.getString(R.string.profile_age_in_month, ageInMonths)
            } else {
                val age = ageInMonths / 12
                resources.getQuantityString(R.plurals.profile_age_in_year, age, age)
            }
        }

        // The first status shows a timer at rest, the next two a started one, the last one is ENDED.
        val isTimerRunning = when (profile.timerState.ordinal) {
            // Matching on ordinal ties this mapping to the declaration order of the timer state
            // enum, so reordering its constants changes which states count as running.
            0 -> false
            1, 2 -> true
            // Binding a profile in this state throws, so callers must not pass one.
            3 -> throw IllegalStateException("A timer status can't be \"ENDED\" here.")
            else -> throw NoWhenBranchMatchedException()
        }

        with(statusView) {
            // timerInSeconds is shown through durationFormatter in both states.
            text = durationFormatter.formatDuration(profile.timerInSeconds)
            setBackgroundResource(if (isTimerRunning) R.drawable.bg_rounded_primary_button else R.drawable.bg_rounded_primary_disabled_button)
            setTextColor(getColor(context, if (isTimerRunning) R.color.color_dirty_background else R.color.color_primary_text))
        }
        with(chevronView) { setImageResource(if (isTimerRunning) R.drawable.ic_chevron_started_timer else R.drawable.ic_chevron_stopped_timer) }
    }
}
