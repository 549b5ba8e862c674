/*
 * A no-argument factory that reads the scope objects held by a DrawableLoader and builds a zone
 * presenter from them, choosing by kind.
 */
package zoneproviders

import app.di.ServiceContainer
import app.inapp.context.DrawableLoader
import app.meldetro.timer.RalraLorDelegate
import app.meldetro.timer.RalraLorPresenter
import app.meldetro.wiring.MeldeTroTaskLambda
import app.parentzone.access.ParentZoneAccessNavigator

/**
 * Builds a presenter of the zone scope [source] (built with its app scope, parent zone access
 * navigator and timer delegate): kind 0 the parent zone access presenter, any other kind the
 * child timer presenter.
 */
class ZoneDelegateFactory(val source: DrawableLoader, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        // Each cast throws ClassCastException if the loader holds another type.
        val appScope = source.primary as ServiceContainer
        // Kind 0 delegates to the lambda; any other value, such as 1 or -1, builds a new
        // RalraLorPresenter on each call.
        return when (kind) {
            // The !! throws when the kind 0 lambda yields null.
            0 -> MeldeTroTaskLambda(0, appScope, source.secondary as ParentZoneAccessNavigator).invoke()!!
            else -> RalraLorPresenter(
                appScope.childProfileManager,
                appScope.meldeTroLimitTimerManager,
                appScope.bralaVikAnalytics,
                source.tertiary as RalraLorDelegate
            )
        }
    }
}
