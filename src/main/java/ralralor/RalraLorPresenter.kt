package ralralor

import app.observers.MeldeTroLimitTimerManager
import app.observers.TimerState
import app.profile.AgeCalculator
import app.profile.ChildProfileManager
import com.zalnomex.proto.project.a.parent_zone.settings.child_timer.RalraLorActivity

class RalraLorPresenter(
    val childProfileManager: ChildProfileManager,
    val childProfileQualifier: AgeCalculator,
    val meldeTroLimitTimerManager: MeldeTroLimitTimerManager,
) {

    var view: EmptySearchMetadata? = null

    val observer = RalraLorObserver(this)

    private val cachedTimerStates = LinkedHashMap<String, TimerState>()
    private val cachedDurations = LinkedHashMap<String, Long>()

    /**
     * Builds one row per profile from its current timer state and duration. The view must be set
     * first, or this throws.
     */
    fun refresh() {
        childProfileManager.profilesState.value.map { profile ->
            val currentTimerState = meldeTroLimitTimerManager.getTimerState(profile.id).value
            // Milliseconds become whole seconds by truncation, so 90,500 ms gives 90.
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

}
