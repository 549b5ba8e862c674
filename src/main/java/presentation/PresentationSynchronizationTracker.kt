/*
 * Once start has run, it receives the manager's start and end notices. Each start appends an entry
 * holding the sync status, a fresh tracking id and a timestamp. Each end writes its duration into
 * the newest entry with the same presentation id. Every change to the list runs on the executor
 * while holding the list's own lock, which readers of entries must also take.
 */
package presentation

import android.app.Application
import app.config2.DynamicConfigSyncManager
import app.config2.SynchronizationStatus
import app.identifiers.UuidGenerator
import java.util.concurrent.Executor
import time.TimeManager

/**
 * Notes, for each presentation of the SDK's page containers, the state the dynamic configuration
 * synchronization was in when it started, under an id of its own.
 */
class PresentationSynchronizationTracker(
    val application: Application,
    private val performanceTracker: Executor,
    private val synchronizationManager: DynamicConfigSyncManager,
    private val presentationManager: PresentationManager,
    private val uuidGenerator: UuidGenerator,
    private val timeManager: TimeManager
) : PresentationManager.Callback {

    class Entry(
        val trackingId: String,
        val presentationId: String,
        val synchronizationStatus: SynchronizationStatus,
        val timeMs: Long,
        var durationMs: Long = -1
    )

    var isStarted = false

    val entries = ArrayList<Entry>()

    fun start() {
        // The guard registers the callback once; repeated start calls change nothing.
        if (isStarted) return
        isStarted = true
        presentationManager.addCallback(this)
    }

    override fun onPresentationStarted(presentation: PresentationManager.Presentation) {
        // The status is read when the start notice arrives, not later when the queued task runs.
        val status = synchronizationManager.status
        performanceTracker.execute {
            synchronized(entries) {
                entries.add(Entry(uuidGenerator.generate(), presentation.presentationId, status, timeManager.currentTimeMillis()))
            }
        }
    }

    override fun onPresentationEnded(presentation: PresentationManager.Presentation, durationMs: Long) {
        performanceTracker.execute {
            synchronized(entries) {
                // lastOrNull picks the newest match. With no matching entry, for instance when
                // start ran mid-presentation, nothing changes.
                entries.lastOrNull { it.presentationId == presentation.presentationId }?.durationMs = durationMs
            }
        }
    }
}
