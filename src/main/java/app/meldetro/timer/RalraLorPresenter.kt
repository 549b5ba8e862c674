/*
 * Drives the child timer dialog for the current child profile. attach stores the single screen,
 * seeds the duration picker and subscribes the status observer, which in turn subscribes the time
 * observer. detach removes both observers before clearing the screen, because their callbacks
 * dereference it.
 */
package app.meldetro.timer

import app.bralavik.analytics.BralaVikAnalytics
import app.observers.MeldeTroLimitTimerManager
import app.profile.ChildProfile
import app.profile.ChildProfileManager
import com.zalnomex.proto.project.a.child_zone.child_timer.RalraLorDialogView
import java.util.concurrent.TimeUnit

class RalraLorPresenter(
    childProfileManager: ChildProfileManager,
    val meldeTroLimitTimerManager: MeldeTroLimitTimerManager,
    val eventSender: BralaVikAnalytics,
    val delegate: RalraLorDelegate
) : RalraLorContract {

    var screen: RalraLorScreen? = null

    val statusObserver = RalraLorObserver(this, 0)

    val timeObserver = RalraLorObserver(this, 1)

    /**
     * Construction requires the current profile to hold a ChildProfile; otherwise the cast throws.
     */
    val childProfile: ChildProfile =
            childProfileManager.currentProfile.value as ChildProfile

    /**
     * Integer division drops leftover seconds: 5430 seconds gives 90 minutes.
     */
    var remainingMinutes: Long = (childProfile.timerDurationInSeconds / 60).toLong()

    val childId = childProfile.id

    override fun attach(screen: RalraLorScreen) {
        if (this.screen == null) {
            this.screen = screen
        } else {
            throw IllegalStateException("A screen is already attached.")
        }

        // The screen is set first because showRemainingTime reads it; the current remaining-time
        // value must be a non-null Long.
        showRemainingTime((meldeTroLimitTimerManager.remainingTime(childId).value as Long))
        meldeTroLimitTimerManager.timerStatus(childId).observeForever(statusObserver)

    }

    override fun detach(screen: RalraLorScreen) {
        if (this.screen != screen) {
            throw IllegalStateException("Cannot detach a screen that is not attached.")
        }
        meldeTroLimitTimerManager.remainingTime(childId).removeObserver(timeObserver)
        meldeTroLimitTimerManager.timerStatus(childId).removeObserver(statusObserver)
        this.screen = null
    }

    override fun goBack() = delegate.goBack()

    fun showRemainingTime(remainingMillis: Long) {
        var remainingMillis = remainingMillis
        // 5,400,000 ms gives 1 hour, leaving 1,800,000 ms, which gives 30 minutes; leftover
        // seconds are dropped.
        val hours = TimeUnit.MILLISECONDS.toHours(remainingMillis)
        remainingMillis -= TimeUnit.HOURS.toMillis(hours)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis)
        val durationPicker = (screen!! as RalraLorDialogView).durationPicker
        durationPicker.hours = hours.toInt()
        durationPicker.minutes = minutes.toInt()
    }


}
