package app.flow.state

import gb.suspendCancellableCoroutine
import java.util.concurrent.atomic.AtomicReference
import kb.AbstractSharedFlowSlot
import kb.SharedFlowConstants
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SuspendSlot : AbstractSharedFlowSlot<MutableStateImpl>(){
	/// `null` while free, otherwise `NONE`, `PENDING` or the continuation of a suspended collector
	val _state = AtomicReference<Any?>(null)

	/// Tries to allocate this slot for a collector.
	/// Returns `true` if was successfully allocated, `false` otherwise.
	override fun tryAllocate(flow: MutableStateImpl): Boolean {
		// Is this slot already taken?
		if (_state.get() != null) return false
		// NONE marks the slot as taken, with no update pending yet.
		_state.set(StateFlowSymbols.NONE)
		return true
	}

	/// Marks this slot as free, there are never continuations to resume afterwards.
	override fun free(flow: MutableStateImpl): Array<Continuation<Unit>?> {
		// With null, updaters skip this slot, and a later collector can reuse it.
		_state.set(null) // this slot is free now
		return SharedFlowConstants.EMPTY_RESUMES
	}

	suspend fun await(): Unit = suspendCancellableCoroutine { cont ->
		// parks the collector unless a new value became pending in the meantime
		if (!_state.compareAndSet(StateFlowSymbols.NONE, cont)) {
			cont.resume(Unit)
		}
	}
}
