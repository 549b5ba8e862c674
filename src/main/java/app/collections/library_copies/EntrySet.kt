/*
 * Presents an ArrayMap's entries as a live mutable collection. Size, emptiness, lookups, clear and
 * removals all go straight to the backing map, so changes made through either side show in the
 * other. add and addAll always throw UnsupportedOperationException.
 */
package app.collections

internal class EntrySet(val map: ArrayMap) : AbstractMapCollection<MutableMap.MutableEntry<Any?, Any?>>() {

    override fun add(element: MutableMap.MutableEntry<Any?, Any?>): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<MutableMap.MutableEntry<Any?, Any?>>): Boolean = throw UnsupportedOperationException()
    override fun clear(): Unit = map.clear()
    override fun containsAll(elements: Collection<MutableMap.MutableEntry<Any?, Any?>>): Boolean =
        map.containsAll(elements)

    override fun containsEntry(element: MutableMap.MutableEntry<Any?, Any?>): Boolean =
        map.containsEntry(element)

    override fun isEmpty(): Boolean = map.isEmpty()

    override fun iterator(): MutableIterator<MutableMap.MutableEntry<Any?, Any?>> = MapIterator(map, 0)

    /**
     * Removes an entry only when its key is present and the stored value equals the entry's value.
     * A matching key with a different value leaves the map unchanged and returns false.
     */
    override fun removeEntry(element: MutableMap.MutableEntry<Any?, Any?>): Boolean {
        map.checkMutable()
        val index = map.indexOfKey(element.key)
        if (index >= 0 && map.valuesArray!![index] == element.value) {
            map.removeAt(index)
            return true
        } else {
            return false
        }
    }

    /**
     * The map's checkMutable call runs before the inherited bulk loop visits any element;
     * retainAll below follows the same order.
     */
    override fun removeAll(elements: Collection<MutableMap.MutableEntry<Any?, Any?>>): Boolean {
        map.checkMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<MutableMap.MutableEntry<Any?, Any?>>): Boolean {
        map.checkMutable()
        return super.retainAll(elements)
    }

    override val size: Int get() = map.size

}
