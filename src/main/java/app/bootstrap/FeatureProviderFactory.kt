/*
 * Builds one of three feature services from ApplicationBootstrap, chosen by selector. Selector 0
 * builds an activity reporter over the app component's event logger and analytics, and the others
 * build network helpers that share the bootstrap's OkHttp client.
 */
package app.bootstrap

import app.events.ActivityReporter
import app.listening.ListeningEventSender
import app.parentzone.library.ToolbarFader
import app.remote.ContextProvider

internal class FeatureProviderFactory(
    private val dependencies: ApplicationBootstrap,
    private val selector: Int,
) : () -> Any {
    /**
     * Every selector other than 0 or 1 yields a ListeningEventSender.
     */
    override fun invoke(): Any = when (selector) {
        0 -> {
            // Throws ClassCastException if the event logger is not a ToolbarFader.
            val eventLogger = dependencies.appComponent.eventLogger as ToolbarFader
            val analytics = dependencies.getAnalyticsComponent()
            ActivityReporter(eventLogger, analytics)
        }
        1 -> ContextProvider(dependencies.okHttpClient)
        else -> ListeningEventSender(dependencies.okHttpClient)
    }
}
