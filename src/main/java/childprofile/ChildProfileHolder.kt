package childprofile

import app.observers.SwitchingObserver

import app.profile.AgeCalculator
import app.profile.ChildProfileManager

class ChildProfileHolder(
    val childProfileManager: ChildProfileManager,
    val childProfileQualifier: AgeCalculator)
{
    /**
     * Starts null, so readers must handle no selection.
     */
    var selectedProfile: ChildProfileSelection? = null

    val profileRefresher = SwitchingObserver(this, 15)
}
