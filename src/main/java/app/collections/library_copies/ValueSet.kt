/*
 * Exposes an ArrayMap's values as a live collection. Lookups, removals and clear act on the
 * backing map, and iteration is handed to MapIterator. Adding always throws
 * UnsupportedOperationException.
 */
package app.collections

import app.collectionbase.AbstractCollectionBase

internal class ValueSet(val map: ArrayMap) : AbstractCollectionBase<Any?>() {

    override fun add(element: Any?): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<Any?>): Boolean = throw UnsupportedOperationException()
    override fun clear(): Unit = map.clear()
    override fun contains(element: Any?): Boolean = map.containsValue(element)
    override fun isEmpty(): Boolean = map.isEmpty()
    override fun iterator(): MutableIterator<Any?> = MapIterator(map, 2)
    /**
     * indexOfValue picks a single slot, so one call removes at most one pair, even when several
     * keys share the value.
     */
    override fun remove(element: Any?): Boolean {
        map.checkMutable()

        val index = map.indexOfValue(element)
        if (index < 0) return false

        map.removeAt(index)
        return true
    }

    /**
     * checkMutable runs before the inherited bulk removal; retainAll does the same.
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
