package childselection

import app.observers.SwitchingObserver
import app.profile.AgeCalculator
import app.profile.ChildProfileManager

class ChildSelectionPresenter(
    val childProfileManager: ChildProfileManager,
    val childProfileQualifier: AgeCalculator
) {
    // Fragment currently attached
    var screen: ChildSelectionDialogFragment? = null

    // Observer registered on the profile list while a fragment is attached
    val presenterLazy: SwitchingObserver = SwitchingObserver(this, 6)
}
