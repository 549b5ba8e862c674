/*
 * Adapts a StateCollector so that one emit call does one of three jobs, chosen by the mode set at
 * construction. The target is cast to whatever type that job needs. Mode 0 unwraps a StoreState,
 * mode 1 records a ChangeEvent, and any other mode stores the value and then throws to stop
 * collection.
 */
package app.datastore

import app.flow.state.StateCollector
import changes.ChangeEvent
import changes.ChangeHolder
import control.StoreSuspendException
import holders.AuthSession

class StoreEmitAdapter(
    private val target: Any,
    private val mode: Int
) : StateCollector {

    /**
     * If the target has the wrong type for the mode, the cast throws ClassCastException.
     */
    override suspend fun emit(value: Any) {
        when (mode) {
            // Failure and cancellation states rethrow their stored error. Only a StoreValue
            // reaches the target, and an uninitialized state raises IllegalStateException.
            0 -> {
                // 将存储状态转为数据发出，或抛出其中的异常
                when (val state = value as StoreState) {
                    is StoreFailure -> throw state.error
                    is StoreCancellation -> throw state.error
                    is StoreValue -> (target as StateCollector).emit(state.value)
                    is StoreUninitialized -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            1 -> {
                // 记录最新的变更事件
                (target as ChangeHolder).current.set(value as ChangeEvent)
            }
            else -> {
                // 保存收到的值后抛出异常以中止收集
                (target as AuthSession).value = value
                throw StoreSuspendException(this)
            }
        }
    }
}
