/*
 * Two lazy holders: the timer presenter is built from the profile and timer managers, and the
 * parent access presenter from a task lambda of kind 0 with the navigator, cast to
 * ParentAccessPresenter. Kotlin's lazy is synchronized by default, so each is built once even
 * across threads, and a result of another type makes the cast throw.
 */
package screen

import app.di.ServiceContainer
import app.meldetro.wiring.MeldeTroTaskLambda
import app.parentzone.access.ParentAccessPresenter
import app.parentzone.access.ParentZoneAccessNavigator
import child.zonelimit.MeldeTroLimitHolder

/**
 * The presenters of the timer-ended screen, each built on first use. [navigator] leads out of
 * its parent gate.
 */
class ScreenController(val services: ServiceContainer, val navigator: ParentZoneAccessNavigator) {

    val meldeTroLimitPresenter = lazy {
        MeldeTroLimitHolder(services.childProfileManager, services.meldeTroLimitTimerManager)
    }

    val parentAccessPresenter = lazy {
        MeldeTroTaskLambda(0, services, navigator).invoke() as ParentAccessPresenter
    }
}
