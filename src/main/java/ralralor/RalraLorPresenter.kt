/*
 * Turns child profiles and their timer data into rows for the attached screen and rebuilds them
 * whenever any of that data changes. attach starts watching the profile list, and each list
 * emission registers observers for ids not yet seen and then refreshes. detach removes every
 * registration and clears the view, so attach and detach are meant to be called as a pair.
 */
package ralralor

import app.di.ServiceContainer
import app.observers.MeldeTroLimitTimerManager
import app.observers.TimerState
import app.profile.AgeCalculator
import app.profile.ChildProfileManager
import com.zalnomex.proto.project.a.parent_zone.settings.child_timer.RalraLorActivity
import androidx.lifecycle.Observer
import app.profile.ChildProfile
import ralralor.RalraLorView as EmptySearchMetadata

class RalraLorPresenter(
    val childProfileManager: ChildProfileManager,
    val childProfileQualifier: AgeCalculator,
    val meldeTroLimitTimerManager: MeldeTroLimitTimerManager,
) {

    constructor(component: ServiceContainer) : this(
        component.childProfileManager,
        component.ageCalculator,
        component.meldeTroLimitTimerManager,
    )

    var view: EmptySearchMetadata? = null

    val observer = RalraLorObserver(this)

    private val cachedTimerStates = LinkedHashMap<String, TimerState>()
    private val cachedDurations = LinkedHashMap<String, Long>()

    /**
     * Requires an attached view that is a RalraLorActivity. Durations are stored in milliseconds
     * but rows get seconds, so 5400000 ms becomes 5400.
     */
    fun refresh() {
        childProfileManager.profilesState.value.map { profile ->
            val currentTimerState = meldeTroLimitTimerManager.getTimerState(profile.id).value
            val currentDurationInMillis = meldeTroLimitTimerManager.getDuration(profile.id).value.toLong()
            ChildProfileWithTimerState(
                profile,
                childProfileQualifier.ageInMonths(profile),
                timerInSeconds = (currentDurationInMillis / 1000).toInt(),
                timerState = currentTimerState,
            )
        }.let { profiles ->
            (view!! as RalraLorActivity).adapter.updateGarveNex(profiles)
        }
    }

    /**
     * Ids whose observers are registered, keeping each id registered once and listing what detach
     * must remove. Ids that leave the profile list stay here until detach.
     */
    private val watchedIds = LinkedHashSet<String>()

    /**
     * Follows the timer state and duration of every listed child, so a change of any of them
     * rebuilds the list.
     */
    private val profilesObserver = Observer<List<ChildProfile>> { profiles ->
        for (profile in profiles) {
            if (watchedIds.add(profile.id)) {
                meldeTroLimitTimerManager.getTimerState(profile.id).observeForever(observer)
                meldeTroLimitTimerManager.getDuration(profile.id).observeForever(observer)
            }
        }
        refresh()
    }

    fun attach(view: EmptySearchMetadata) {
        this.view = view
        childProfileManager.profilesState.observeForever(profilesObserver)
    }

    fun detach(view: EmptySearchMetadata) {
        // Observers are removed before view is cleared, so no callback reaches refresh with a null
        // view.
        childProfileManager.profilesState.removeObserver(profilesObserver)
        for (id in watchedIds) {
            meldeTroLimitTimerManager.getTimerState(id).removeObserver(observer)
            meldeTroLimitTimerManager.getDuration(id).removeObserver(observer)
        }
        watchedIds.clear()
        this.view = null
    }

}
