package app.channels

import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

class ChannelSegment(
    id: Long,
    prev: ChannelSegment?,
    @JvmField val channel: ChannelCell?,
    pointers: Int
) : Segment<ChannelSegment>(id, prev, pointers) {

    // Each cell takes two slots: the element, then its state
    @JvmField
    val data: AtomicReferenceArray<Any?> =
        AtomicReferenceArray(SEGMENT_SIZE * 2)

    /**
     * Cell i's element is at slot 2i and its state at 2i+1; e.g. cell 3 uses slots 6 and 7.
     */
    fun setCellElement(index: Int, value: Any?) {
        data.set(index * 2, value)
    }

    fun getCellState(index: Int): Any? = data.get(index * 2 + 1)

    fun setCellState(index: Int, value: Any?) {
        data.set(index * 2 + 1, value)
    }

    /**
     * Compares by reference; returns false only once the slot holds something other than expect.
     */
    fun casCellState(index: Int, expect: Any?, update: Any?): Boolean {
        val slot = index * 2 + 1
        while (!data.compareAndSet(slot, expect, update)) {
            // Retry a failed CAS as long as the expected value is still present
            if (data.get(slot) !== expect) {
                return false
            }
        }
        return true
    }

    override val segmentSize: Int
        get() = SEGMENT_SIZE

    /**
     * An index below SEGMENT_SIZE is a receiver, at or above it a sender; e.g. SEGMENT_SIZE + 2 is
     * the sender of cell 2.
     */
    override fun onCancellation(index: Int, context: CoroutineContext) {
        val isSenderSide = index >= SEGMENT_SIZE
        // Sender-side indices are shifted by SEGMENT_SIZE.
        val cellIndex = if (isSenderSide) index - SEGMENT_SIZE else index
        // Storing the element is essential for `onUndeliveredElement`.
        val element = data.get(cellIndex * 2)
        // Only a lost CAS or a cell being resumed repeats the loop; every other state ends it.
        loopState@while (true) {
            // Read the state of the corresponding sender/receiver.
            val state = getCellState(cellIndex)
            when {
                (state is WaiterState || state is Marker) -> {
                    // The waiter is still present.
                    // Trying to mark it as interrupted.
                    if (casCellState(cellIndex, state, if (isSenderSide) INTERRUPTED_SEND else INTERRUPTED_RCV)) {
                        // The element was read before this clear, so the undelivered handler still
                        // receives it.
                        setCellElement(cellIndex, null)
                        // Only a cancelled receiver trims the channel before this cell.
                        onSlotRemoved(cellIndex, !isSenderSide)
                        // If a sender has been cancelled, call onUndeliveredElement
                        if (isSenderSide) {
                            channel!!.onUndeliveredElement?.let {
                                callUndeliveredElementCatchingException(it, element, null)?.let {
                                    resumeUndelivered(context, it)
                                }
                            }
                        }
                        return
                    } else {
                        // CAS failed -- the state has been changed.
                        // Re-read it and repeat the operation.
                        continue@loopState
                    }
                }
                (state === INTERRUPTED_SEND || state === INTERRUPTED_RCV) -> {
                    // Forget the element and, on the sender side,
                    // call `onUndeliveredElement`.
                    setCellElement(cellIndex, null)
                    if (isSenderSide) {
                        channel!!.onUndeliveredElement?.let {
                            callUndeliveredElementCatchingException(it, element, null)?.let {
                                resumeUndelivered(context, it)
                            }
                        }
                    }
                    return
                }
                (state === RESUMING_BY_EB || state === RESUMING_BY_RCV) -> {
                    // The cell is being resumed; re-read the state.
                    continue@loopState
                }
                (state === DONE_RCV || state === BUFFERED) -> {
                    // The cell already completed or holds a buffered element, so there is nothing
                    // to undo.
                    return
                }
                (state === CHANNEL_CLOSED) -> {
                    // A closed channel leaves the cell untouched.
                    return
                }
                else -> {
                    // The cell stores wrong value
                    error("unexpected state: $state")
                }
            }
        }
    }

    // Removes this segment physically if all slots are cancelled.
    fun onSlotRemoved(index: Int, waiterRemoved: Boolean) {
        if (waiterRemoved) {
            // Global cell number is id * SEGMENT_SIZE + index; e.g. id 2, index 5 gives 2 *
            // SEGMENT_SIZE + 5.
            channel!!.trimBefore(id * SEGMENT_SIZE + index)
        }
        remove()
    }
}
