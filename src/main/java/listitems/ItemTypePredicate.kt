/*
 * Implements a function of item, list and position, so it can serve as a delegate's type check.
 * Only item and kind decide the answer, so kind 1 given a profile row returns false.
 */
package listitems

import ralralor.ChildProfileWithTimerState

/**
 * Type test that picks a child-timer list row's delegate: kind 0 a profile row, any other kind the
 * header string. items and position are ignored.
 */
class ItemTypePredicate(val arity: Int, val kind: Int) : (Any?, List<*>, Int) -> Boolean {

    override fun invoke(item: Any?, items: List<*>, position: Int): Boolean =
        when (kind) {
            0 -> item is ChildProfileWithTimerState
            else -> item is String
        }
}
