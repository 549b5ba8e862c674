package scope

import app.di.ServiceContainer
import di.AppScope

/**
 * The application scope held by the service container: the container itself.
 */
fun ServiceContainer.getAppScope(): AppScope = this
