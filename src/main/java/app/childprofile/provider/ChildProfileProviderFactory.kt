/*
 * Keeps the container and display source for a presenter that is built lazily.
 */
package app.childprofile.provider

import app.auth.FactoryDispatcher
import app.bralavik.analytics.DisplaySource
import app.di.ServiceContainer

/**
 * Holds the app scope and where the add-profile screen is shown from; the presenter is built
 * lazily on first read of value.
 */
class ChildProfileProviderFactory(
    val container: ServiceContainer,
    val displaySource: DisplaySource
) {
    /**
     * FactoryDispatcher kind 2, given this factory, runs once on the first read; later reads reuse
     * its result.
     */
    val presenter: Lazy<Any?> = lazy(FactoryDispatcher(this, 2))
}
