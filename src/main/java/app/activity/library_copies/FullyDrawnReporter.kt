/*
 * Holds the state for fully-drawn reporting: an executor, a lock, an optional callback, a reported
 * flag and pending callbacks.
 */
package app.activity

import java.util.concurrent.Executor

class FullyDrawnReporter(
    private val executor: Executor,
    reportFullyDrawn: ReportFullyDrawnAction
) {
    private val lock = Any()

    private var onFullyDrawn: (() -> Unit)? = null

    private var fullyDrawnReported = false

    private val pendingCallbacks = ArrayList<Any>()
}
