/*
 * Makes named single-thread executors, whose tasks run one at a time in submission order, and
 * named WorkerThread instances through the companion.
 */
package workerthread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Builds the SDK's background executors, each on one thread named after its job. */
class WorkerThreadManager {

    /**
     * Every thread this factory makes takes the given name, which then shows in thread dumps.
     */
    fun createThreadExecutor(name: String): ExecutorService =
        Executors.newSingleThreadExecutor { runnable -> Thread(runnable, name) }

    companion object {
        /** A started worker thread named after its job, with a handler to post work to it. */
        @JvmStatic
        fun create(name: String): threads.WorkerThread = threads.WorkerThread(name)
    }
}
