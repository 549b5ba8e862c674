/*
 * Holds one shared AnalyticsProvider and reads the app-wide PlacementStarter on demand.
 */
package app.analytics2

import app.placement.PlacementStarter
import sollevik.graph.AppInstance

/**
 * Analytics component
 */
internal abstract class Analytics {

    companion object {
        val analyticsProvider: AnalyticsProvider = AnalyticsProvider()

        fun getAnalytics(): PlacementStarter {
            // Throws NullPointerException while AppInstance.instance is still null.
            return AppInstance.instance!!.placementStarter.value
        }
    }
}
