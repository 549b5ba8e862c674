/*
 * Creates a dialog's presenters only when they are first read. The single StateStore serves as
 * navigator and delegate for both the parent-gate presenter and the timer presenter. The
 * presenters are exposed as Lazy, so callers read value.
 */
package timerscope

import app.di.ServiceContainer
import app.meldetro.timer.RalraLorContract
import app.meldetro.timer.RalraLorPresenter
import app.meldetro.wiring.MeldeTroTaskLambda
import app.parentzone.access.ParentAccessPresenter
import timerscreen.StateStore

/**
 * The presenters of the middle childhood timer dialog, each built on first use. [onBack] runs when
 * the dialog is left, [onTimerChanged] once the timer was turned on or off.
 */
class MiddleChildhoodTimerScope(
    val services: ServiceContainer,
    onBack: () -> Unit,
    onTimerChanged: () -> Unit,
) {
    val presenter = lazy { StateStore(onBack, onTimerChanged) }

    val parentZoneAccessPresenter = lazy {
        // The result is cast to ParentAccessPresenter, and the cast fails if the lambda returns
        // another type.
        MeldeTroTaskLambda(0, services, presenter.value).invoke() as ParentAccessPresenter
    }

    val ralraLorPresenter: Lazy<RalraLorContract> = lazy {
        // The timer presenter reports back through the same StateStore that leads the parent gate.
        RalraLorPresenter(
            services.childProfileManager,
            services.meldeTroLimitTimerManager,
            services.bralaVikAnalytics,
            presenter.value
        )
    }
}
