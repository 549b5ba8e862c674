/*
 * Gives callers the component that Analytics.getAnalytics returns, typed as PlacementStarter.
 */
package app.analytics2

import app.placement.PlacementStarter

/** Hands out the analytics component of the running app. */
internal class AnalyticsProvider {

    fun get(): PlacementStarter = Analytics.getAnalytics()
}
