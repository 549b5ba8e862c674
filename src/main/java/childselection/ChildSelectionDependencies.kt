/*
 * Picks the FactoryDispatcher code behind the lazy presenter from kind. The dialog fragment passes
 * 0, which reaches the else branch, and the value is cast to ChildSelectionPresenter there.
 */
package childselection

import app.auth.FactoryDispatcher
import app.di.ServiceContainer
import lazy.LazyValue
import lazy.LazyValues

/**
 * Holds the app scope and lazily builds the object selected by [kind] from it.
 */
class ChildSelectionDependencies(appScope: ServiceContainer, kind: Int) {
    val appScope: ServiceContainer
    val lazyPresenter: LazyValue

    init {
        // Assigned before the when runs because each FactoryDispatcher is handed this object
        // itself.
        this.appScope = appScope
        when (kind) {
            1 -> {
                lazyPresenter = LazyValues.create(FactoryDispatcher(this, 11))
            }
            2 -> {
                lazyPresenter = LazyValues.create(FactoryDispatcher(this, 15))
            }
            3 -> {
                lazyPresenter = LazyValues.create(FactoryDispatcher(this, 27))
            }
            else -> {
                lazyPresenter = LazyValues.create(FactoryDispatcher(this, 7))
            }
        }
    }
}
