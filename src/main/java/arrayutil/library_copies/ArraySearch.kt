/*
 * Provides shared empty arrays, binary searches over the first n entries of an ascending int or
 * long array, and a wrapper that exposes a container as an ArrayIterable.
 */
package arrayutil

import iteration.ArrayIterable

object ArraySearch {
    val EMPTY_INT_ARRAY: IntArray = IntArray(0)
    val EMPTY_LONG_ARRAY: LongArray = LongArray(0)
    val EMPTY_OBJECT_ARRAY: Array<Any?> = arrayOfNulls(0)

    fun binarySearchInt(n: Int, key: Int, list: IntArray): Int {
        var lo: Int = 0
        var hi: Int = n - 1
        while (lo <= hi) {
            val mid: Int = (hi + lo) ushr 1
            val mv: Int = list[mid]
            if (mv < key) { lo = mid + 1 } else if (mv > key) { hi = mid - 1 } else return mid
        }
        // On a miss this returns -(insertion point) - 1. Searching 5 in [1, 3, 7] with n = 3 ends
        // with lo = 2 and returns -3.
        return lo.inv()
    }

    fun binarySearchLong(list: LongArray, n: Int, key: Long): Int {
        var lo: Int = 0
        var hi: Int = n - 1
        while (lo <= hi) {
            val mid: Int = (hi + lo) ushr 1
            val mv: Long = list[mid]
            if (mv < key) { lo = mid + 1 } else if (mv > key) { hi = mid - 1 } else return mid
        }
        return lo.inv()
    }

    fun asSequence(container: ArrayContainer): ArrayIterable { return ArrayIterable(container, 3) }
}
