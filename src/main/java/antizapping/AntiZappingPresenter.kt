/*
 * Holds the profile, age and analytics dependencies of the screen, and the screen attached as
 * listener.
 */
package antizapping

import app.bralavik.analytics.BralaVikAnalytics
import app.childprofile.ui.AntiZappingScreen
import app.events.ActivityReporter
import app.observers.SwitchingObserver
import app.profile.AgeCalculator
import app.profile.ChildProfileManager

/**
 * Presenter of the anti-zapping settings screen: the screen is attached between onStart and
 * onStop, and [callback] refills its list on every change of the profiles.
 */
class AntiZappingPresenter(
    val childProfileManager: ChildProfileManager,
    val ageCalculator: AgeCalculator,
    val translations: BralaVikAnalytics,
) {
    var listener: AntiZappingScreen? = null

    /**
     * A read-only alias of listener; it is null whenever no screen is attached.
     */
    val view: AntiZappingScreen? get() = listener

    val callback = SwitchingObserver(this, 9)

    /**
     * Read from translations on every access, not cached.
     */
    val tracker: ActivityReporter get() = translations.appEventLogger
}
