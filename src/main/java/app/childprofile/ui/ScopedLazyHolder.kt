/*
 * Holds the app scope and a lazily created content age rating presenter.
 */
package app.childprofile.ui

import app.di.ServiceContainer
import contentrating.ContentAgeRatingPresenter
import lazy.LazyValue
import lazy.LazyValues

/**
 * Builds, on first read, the presenter of the content age rating screen (kind 1) from the app
 * scope.
 */
class ScopedLazyHolder(val scope: ServiceContainer, val kind: Int) {
    /**
     * Only the profile manager and the age calculator are taken from scope.
     */
    val lazyPresenter: LazyValue = LazyValues.create {
        ContentAgeRatingPresenter(scope.childProfileManager, scope.ageCalculator)
    }
}
