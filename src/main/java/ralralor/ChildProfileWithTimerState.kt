/*
 * One list row: a child profile with age, timer length in seconds, and state.
 */
package ralralor

import app.observers.TimerState
import app.profile.ChildProfile

data class ChildProfileWithTimerState(val profile: ChildProfile, val ageInMonths: Int, val timerInSeconds: Int, val timerState: TimerState)
