package workerthread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Builds the SDK's background executors, each on one thread named after its job. */
class WorkerThreadManager {

    fun createThreadExecutor(name: String): ExecutorService =
        Executors.newSingleThreadExecutor { runnable -> Thread(runnable, name) }
}
