package app.flow.state

import gb.CancellableContinuationImpl
import gb.Job
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kb.AbstractSharedFlow
import kb.SharedFlowConstants
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

/// State flow holding a single value and waking its collectors whenever the value changes
internal class MutableStateImpl(initialState: Any) : AbstractSharedFlow<SuspendSlot>(), MutableStateFlow, CollectableFlow {
	/// Update sequence (guarded by `this`): even while idle, odd while collectors are being woken up
	@JvmField
	var sequence = 0
	/// Current value, with `NULL` standing for a null value
	@Volatile
	private var `_state$volatile`: Any = initialState
	override var value: Any?
		get() {
			val state = stateUpdater[this]
			return if (state === SharedFlowConstants.NULL) null else state
		}
		set(value) {
			updateState(value ?: SharedFlowConstants.NULL)
		}

	override suspend fun emit(value: Any?) {
		this.value = value
	}

	override fun createSlot() = SuspendSlot()

	override fun createSlotArray() = arrayOfNulls<SuspendSlot>(2)

	private fun updateState(newState: Any) {
		var curSequence: Int
		var curSlots: Array<SuspendSlot?>?
		synchronized(this) {
			val oldState = stateUpdater[this]
			// Uses equals, not identity, so setting an equal value changes nothing and wakes no
			// collector.
			if (oldState == newState) return // nothing to do
			stateUpdater.set(this, newState)
			curSequence = sequence
			// An odd sequence means another caller is in the wake-up loop. Adding 2 keeps it odd
			// and makes that caller's final check fail, so it scans again and delivers this value.
			if ((curSequence and 1) != 0) {
				// another call is already waking the collectors, it will pick this update up
				sequence = curSequence + 2
				return
			}
			// Going odd claims the wake-up loop for this call.
			curSequence++
			sequence = curSequence
			curSlots = slots
		}

		// wake up all collectors
		while (true) {
			val wakeSlots = curSlots
			if (wakeSlots != null) {
				for (slot in wakeSlots) {
					if (slot == null) continue
					val slotState = slot._state
					while (true) {
						val current = slotState.get() ?: break // slot is not allocated
						if (current === StateFlowSymbols.PENDING) break // already pending
						if (current === StateFlowSymbols.NONE) {
							// NONE becomes PENDING so a collector about to await sees the change
							// and does not suspend.
							if (slotState.compareAndSet(current, StateFlowSymbols.PENDING)) break
						} else if (slotState.compareAndSet(current, StateFlowSymbols.NONE)) {
							// a collector is suspended in this slot, resume it
							@Suppress("UNCHECKED_CAST")
							val cont = current as CancellableContinuationImpl<Unit>
							cont.resume(Unit)
							break
						}
					}
				}
			}
			// Stops only if no update came in during the scan. Example: 4 becomes 5 here, a
			// concurrent update makes it 7, 7 is not 5 so the loop rescans, then 7 becomes 8.
			synchronized(this) {
				if (sequence == curSequence) {
					sequence = curSequence + 1
					return
				}
				curSequence = sequence
				curSlots = slots
			}
		}
	}

	override suspend fun collect(collector: FlowCollector): Nothing {
		val slot = allocateSlot()
		try {
			val collectorJob = coroutineContext[Job]
			// A null oldState forces the first emission; stored values are never null because null
			// is kept as NULL.
			var oldState: Any? = null
			while (true) {
				val newState = stateUpdater[this]
				// Cancellation is checked before each emission, not only while suspended.
				if (collectorJob != null && !collectorJob.isActive) {
					throw collectorJob.getCancellationException()
				}
				// emit only values that differ from the last delivered one
				if (oldState == null || oldState != newState) {
					collector.emit(if (newState === SharedFlowConstants.NULL) null else newState)
					oldState = newState
				}
				// suspend until a new value is pending, unless one already is
				if (slot._state.getAndSet(StateFlowSymbols.NONE)!! !== StateFlowSymbols.PENDING) {
					slot.await()
				}
			}
		} finally {
			freeSlot(slot)
		}
	}

	companion object {
		@JvmField
		val stateUpdater: AtomicReferenceFieldUpdater<MutableStateImpl, Any> =
			AtomicReferenceFieldUpdater.newUpdater(MutableStateImpl::class.java, Any::class.java, "_state\$volatile")
	}
}
