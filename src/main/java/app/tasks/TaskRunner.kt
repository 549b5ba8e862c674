/*
 * Runs one background task chosen by the integer kind given at construction, casting the untyped
 * target to the object that task works on. Kind 7 replays the stored customer to the
 * authentication listeners, 18 posts a listening tick to the main thread, 19 clears the foreground
 * flag when no activity is counted, and 20 downloads and loads the catalog. A null or wrongly
 * typed target fails at its cast. An unknown kind throws IllegalArgumentException only when run is
 * called, not at construction.
 */
package app.tasks

import app.auth.ForegroundMonitor
import app.catalog.CatalogManager
import app.catalog.CatalogStatus
import app.shopify.account.ShopifyAuthenticationManager
import listening.ListeningTickEvent
import listening.ListeningTracker2
import java.io.IOException
import java.util.UUID

/**
 * Runs one of the app's background tasks on [target]; [kind] selects which one.
 */
class TaskRunner(private val target: Any?, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // The restored customer handed to the listeners of the authentication manager.
            7 -> (target as ShopifyAuthenticationManager).run {
                // With no restored customer, no listener is called.
                customer?.let { customer -> listeners.forEach { it.onCustomerUpdated(customer) } }
            }
            18 -> reportTick(target as ListeningTracker2)
            // A second after the last pause: with no activity resumed since, the app is in the background.
            19 -> (target as ForegroundMonitor).run { if (activityCount == 0) isInForeground = false }
            20 -> downloadCatalog(target as CatalogManager)
            else -> throw IllegalArgumentException("Unknown task kind: $kind")
        }
    }

    /**
     * Reads the player on the main thread and reports one tick of the current session; the tick
     * index then moves on by one.
     */
    private fun reportTick(tracker: ListeningTracker2) {
        tracker.mainHandler.post {
            // A missing playback or episode skips the tick without advancing tickIndex, so the
            // indices of reported ticks stay consecutive.
            val playback = tracker.playback ?: return@post
            val episode = playback.metadata.value ?: return@post
            val tickEvent = ListeningTickEvent(
                UUID.randomUUID().toString(),
                tracker.sessionId,
                tracker.tickIndex,
                episode.id,
                ListeningTracker2.TICK_DELAY_MILLIS,
                ListeningTracker2.TICK_DELTA_MILLIS,
                playback.player.currentPosition.toLong(),
                System.currentTimeMillis(),
            )
            // The event takes tickIndex before the increment, so each event carries the value from
            // before its own step.
            tracker.tickIndex++
            tracker.eventLogger.onListeningTick(tickEvent)
        }
    }

    /**
     * Downloads the catalog and the promoted seasons into the cache, then loads them. When the
     * download fails, a catalog already in the cache is loaded; without one the state is FAILED.
     */
    private fun downloadCatalog(manager: CatalogManager) {
        manager.setState(CatalogStatus.LOADING)
        val cache = manager.catalogRepository
        try {
            val catalogJson = manager.catalogApi.fetchCatalog()
            val promotedSeasonsJson = manager.catalogApi.fetchPromotedSeasons()
            cache.save(catalogJson, promotedSeasonsJson)
        } catch (e: IOException) {
            manager.logger.logError(
                tag = "CatalogManagerImpl",
                message = "Failed to download catalog",
                throwable = e,
            )
            // save is only reached after both fetches succeed, so a failed fetch never calls it.
            // Whatever an earlier save left is still loaded, as long as both parts are present.
            if (cache.catalogJson == null || cache.promotedSeasonsJson == null) {
                manager.setState(CatalogStatus.FAILED)
                return
            }
        }
        manager.loadLocal()
    }
}
