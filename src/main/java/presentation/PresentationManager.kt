/*
 * Holds at most one open presentation. Starting while one is open returns it unchanged, and ending
 * clears it and measures its duration from the start time. Each notification goes to a copy of the
 * callback list and runs on the executor, so callbacks added or removed afterwards do not change a
 * batch already queued.
 */
package presentation

import android.app.Application
import app.identifiers.UuidGenerator
import java.util.concurrent.Executor
import time.TimeManager

/**
 * Gives each showing of the SDK's page containers an id and a start time, from the first
 * container opened to the last one closed, and tells its callbacks on [performanceTracker].
 */
class PresentationManager(
    val application: Application,
    private val performanceTracker: Executor,
    private val timeManager: TimeManager,
    private val uuidGenerator: UuidGenerator
) {

    class Presentation(val presentationId: String, val startTimeMs: Long)

    interface Callback {
        fun onPresentationStarted(presentation: Presentation)

        fun onPresentationEnded(presentation: Presentation, durationMs: Long)
    }

    /**
     * Duplicates are kept out by addCallback, and the order of adding is the order of
     * notification.
     */
    private val callbacks = ArrayList<Callback>()

    var currentPresentation: Presentation? = null
        private set

    fun addCallback(callback: Callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    fun startPresentation(): Presentation {
        // A second start before endPresentation returns the same id and start time and notifies
        // nobody.
        currentPresentation?.let { return it }
        val presentation = Presentation(uuidGenerator.generate(), timeManager.currentTimeMillis())
        currentPresentation = presentation
        // The copy is what the executor iterates, so the live list can change meanwhile.
        val targets = ArrayList(callbacks)
        performanceTracker.execute { targets.forEach { it.onPresentationStarted(presentation) } }
        return presentation
    }

    fun endPresentation() {
        // Ending with nothing open does nothing, so repeated ends notify only once.
        val presentation = currentPresentation ?: return
        currentPresentation = null
        // Example: start 1000 and now 4500 give 3500 ms.
        val durationMs = timeManager.currentTimeMillis() - presentation.startTimeMs
        val targets = ArrayList(callbacks)
        performanceTracker.execute { targets.forEach { it.onPresentationEnded(presentation, durationMs) } }
    }
}
