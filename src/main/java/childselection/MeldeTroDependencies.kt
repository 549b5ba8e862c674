/*
 * Follows the ChildSelectionDependencies pattern for the activity's presenter.
 * ChildSelectionScreen passes kind 0, which reaches the else branch. appScope is set first because
 * each dispatcher receives this object.
 */
package childselection

import app.auth.FactoryDispatcher
import app.di.ServiceContainer
import lazy.LazyValue
import lazy.LazyValues

/**
 * Holds the app scope and lazily builds the object selected by [kind] from it.
 */
class MeldeTroDependencies(appScope: ServiceContainer, kind: Int) {
    val appScope: ServiceContainer
    val lazyPresenter: LazyValue

    init {
        this.appScope = appScope
        when (kind) {
            1 -> {
                lazyPresenter = LazyValues.create(FactoryDispatcher(this, 23))
            }
            2 -> {
                lazyPresenter = LazyValues.create(FactoryDispatcher(this, 26))
            }
            else -> {
                lazyPresenter = LazyValues.create(FactoryDispatcher(this, 6))
            }
        }
    }
}
