/*
 * Yields chars from first toward last in steps of step, ending with the value equal to last.
 */
package app.text

import app.iteration.BaseCharIterator

/**
 * An iterator over a progression of values of type `Char`.
 */
internal class CharProgressionIterator(first: Char, last: Char, step: Int) : BaseCharIterator(0) {
    private val end = last

    @JvmField
    val _step = step

    private var hasNext = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first else last

    override fun hasNext(): Boolean = hasNext

    /**
     * With 'a', 'e' and step 2 it yields a, c, e, and reaching end clears hasNext. A later call
     * throws, as does a call on an empty range, where next was set to last.
     */
    override fun nextChar(): Char {
        val value = next
        if (value == end) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += _step
        }
        return value
    }
}
