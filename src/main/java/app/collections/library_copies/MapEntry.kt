/*
 * Views one slot of an ArrayMap at a fixed index. key and value read the map's arrays on every
 * access, so the entry reflects later writes to that slot. setValue writes back into the map.
 */
package app.collections

internal class MapEntry(val map: ArrayMap, val index: Int) : MutableMap.MutableEntry<Any?, Any?> {

    override val key: Any?
        get() = map.keysArray[index]

    override val value: Any?
        get() = map.valuesArray!![index]

    /**
     * Follows the Map.Entry hash rule, treating a null as 0. For example, a key hash of 6 and a
     * value hash of 3 give 6 xor 3 = 5.
     */
    override fun hashCode(): Int {
        val k = key?.hashCode() ?: 0
        val v = value?.hashCode() ?: 0
        return k xor v
    }

    override fun setValue(newValue: Any?): Any? {
        map.checkMutable()

        // If no values array exists yet, one is created with the keys array's length, so index is
        // valid in both arrays.
        var vals = map.valuesArray
        if (vals == null) {
            // The values array is allocated on the first write.
            val size = map.keysArray.size
            require(size >= 0) { "capacity must be non-negative." }
            vals = arrayOfNulls(size)
            map.valuesArray = vals
        }

        val oldVal = vals[index]
        vals[index] = newValue
        return oldVal
    }

    /**
     * Any Map.Entry with an equal key and an equal value counts as equal, whatever its class.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Map.Entry<*, *>) return false
        if (other.key != key) return false
        return other.value == value
    }

    override fun toString(): String = "$key=$value"
}
