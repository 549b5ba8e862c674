/*
 * Builds ExecutorDispatcher instances around executors pulled from a DrawableLoader, choosing the
 * executor by an integer variant fixed at construction. Each dependency is looked up by a
 * QualifiedType pairing a marker type with Executor, then cast to Executor. The companion holds
 * one preset factory per variant.
 */
package app.executors

import app.inapp.context.DrawableLoader
import app.runnables.ComponentFactory
import app.runnables.QualifiedType
import concurrent.BackgroundExecutor
import concurrent.DefaultExecutor
import concurrent.IoExecutor
import concurrent.UiExecutor
import dispatchers.ExecutorDispatcher
import java.util.concurrent.Executor

internal class ExecutorFactory(
    private val variant: Int
) : ComponentFactory<Any?> {
    override fun create(loader: DrawableLoader): Any? {
        // Variants 1, 2 and 3 pick background, IO and UI executors; every other value, including 0
        // and 4, falls back to the default executor.
        return when (variant) {
            // The cast throws ClassCastException if the loader returns something that is not an
            // Executor.
            1 -> ExecutorDispatcher(
                executor = loader.getDependencyValue(
                    type = QualifiedType(
                        innerType = BackgroundExecutor::class.java,
                        qualifierType = Executor::class.java,
                    ),
                ) as Executor,
            )
            2 -> ExecutorDispatcher(
                executor = loader.getDependencyValue(
                    type = QualifiedType(
                        innerType = IoExecutor::class.java,
                        qualifierType = Executor::class.java,
                    ),
                ) as Executor,
            )
            3 -> ExecutorDispatcher(
                executor = loader.getDependencyValue(
                    type = QualifiedType(
                        innerType = UiExecutor::class.java,
                        qualifierType = Executor::class.java,
                    ),
                ) as Executor,
            )
            else -> ExecutorDispatcher(
                executor = loader.getDependencyValue(
                    type = QualifiedType(
                        innerType = DefaultExecutor::class.java,
                        qualifierType = Executor::class.java,
                    ),
                ) as Executor,
            )
        }
    }

    companion object {
        val defaultFactory: ExecutorFactory = ExecutorFactory(variant = 0)
        val backgroundFactory: ExecutorFactory = ExecutorFactory(variant = 1)
        val ioFactory: ExecutorFactory = ExecutorFactory(variant = 2)
        val uiFactory: ExecutorFactory = ExecutorFactory(variant = 3)
        /**
         * Variant 4 matches no branch, so spareFactory yields the same kind of default-executor
         * dispatcher as defaultFactory.
         */
        val spareFactory: ExecutorFactory = ExecutorFactory(variant = 4)
    }
}
