/*
 * Exposes an ArrayMap's keys as a live set. Lookups, removals and clear act on the backing map,
 * and iteration is handed to MapIterator. Adding always throws UnsupportedOperationException.
 */
package app.collections

import app.collectionbase.AbstractSetBase

internal class KeySet(val map: ArrayMap) : AbstractSetBase<Any?>() {

    override fun add(element: Any?): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<Any?>): Boolean = throw UnsupportedOperationException()
    override fun clear(): Unit = map.clear()
    override fun contains(element: Any?): Boolean = map.containsKey(element)
    override fun isEmpty(): Boolean = map.isEmpty()
    override fun iterator(): MutableIterator<Any?> = MapIterator(map, 1)
    /**
     * A missing key returns false with the map untouched. A found key removes its whole key-value
     * slot.
     */
    override fun remove(element: Any?): Boolean {
        map.checkMutable()

        val index = map.indexOfKey(element)
        if (index < 0) return false

        map.removeAt(index)
        return true
    }

    /**
     * checkMutable runs first, before the inherited bulk removal; retainAll does the same.
     */
    override fun removeAll(elements: Collection<Any?>): Boolean {
        map.checkMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<Any?>): Boolean {
        map.checkMutable()
        return super.retainAll(elements)
    }

    override val size: Int get() = map.size
}
