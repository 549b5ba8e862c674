/*
 * Supplies six zero-arity factory objects that share one class and differ only by id, and each
 * call to invoke builds or returns one dependency. Only branches 0 and 1 read
 * AppInstance.instance, so those two need it set before they run, otherwise the !! in graph throws
 * NullPointerException.
 */
package sollevik.graph

import androidx.lifecycle.f0_2
import lambda.ArityLambda
import synchronizationapi.SynchronizationFacade
import time.TimeManager
import app.identifiers.UuidGenerator
import workerthread.WorkerThreadManager
import zip.ZipManager

class AuxiliaryFactory(arity: Int, @JvmField val id: Int) : ArityLambda(arity), Function0<Any> {
    companion object {
        @JvmField val surveyViewModelFactory = AuxiliaryFactory(0, 0)
        @JvmField val synchronizationFacadeFactory = AuxiliaryFactory(0, 1)
        @JvmField val timeManagerFactory = AuxiliaryFactory(0, 2)
        @JvmField val uuidGeneratorFactory = AuxiliaryFactory(0, 3)
        @JvmField val workerThreadManagerFactory = AuxiliaryFactory(0, 4)
        @JvmField val zipManagerFactory = AuxiliaryFactory(0, 5)
    }

    // Read on every access so that each branch sees the current instance.
    private val graph: AppInstance
        get() = AppInstance.instance!!

    /**
     * Ids 0 to 4 each pick their own branch; 5 and any other id, negative ones included, fall to
     * else and get a new ZipManager.
     */
    override fun invoke(): Any {
        return when (id) {
            0 -> {
                // Initialises the survey manager before the factory is created.
                graph.surveyInternalManager.value
                f0_2(3)
            }
            1 -> SynchronizationFacade(synchronizationManager = graph.configInputSynchronizationManager.value)
            2 -> TimeManager()
            3 -> UuidGenerator
            4 -> WorkerThreadManager()
            else -> ZipManager()
        }
    }
}
