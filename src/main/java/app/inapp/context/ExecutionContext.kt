/*
 * Carries where a running action lives and exposes one factory object under two names:
 * contextProvider is a getter that returns the same object as operationFactory.
 */
package app.inapp.context

import app.analytics2.RequestSource
import com.google.firebase.messaging.r

/**
 * Where an action runs (page container and page) and the factory of the operations it starts.
 */
class ExecutionContext(
    val pageContainerId: String,
    val pageId: String,
    viewModelFactory: r
) {
    /**
     * Builds the operations (id and [RequestSource]) that track what the action starts.
     */
    val operationFactory: r = viewModelFactory

    val contextProvider: r
        get() = operationFactory
}
