/*
 * Builds a new object on each invoke, reading services from the scope's first value as a
 * ServiceContainer. Type 0 needs the second value to be the ParentZoneAccessNavigator; any other
 * type gives an EpisodeLockedPresenter with no arguments.
 */
package meldetro

import app.di.ServiceContainer
import app.parentzone.access.ParentZoneAccessNavigator
import app.parentzone.access.ParentZoneAccessPresenter
import app.session.SessionController
import telvero.EpisodeLockedPresenter

/**
 * Builds the objects of a kind 18 [SessionController], the parent access scope: 0 the parent zone
 * access presenter, reporting to the scope's delegate, 1 the locked episode presenter.
 */
class MeldeTroLimitFactory(val scope: SessionController, val type: Int) : () -> Any {

    override fun invoke(): Any {
        val appScope = scope.first as ServiceContainer
        return when (type) {
            0 -> ParentZoneAccessPresenter(
                appScope.childProfileManager,
                appScope.meldeTroLimitTimerManager,
                appScope.stringManager,
                scope.second as ParentZoneAccessNavigator
            )
            else -> EpisodeLockedPresenter()
        }
    }
}
