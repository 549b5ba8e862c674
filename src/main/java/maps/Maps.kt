/*
 * containsKey separates a key mapped to null, which returns null, from a missing key, which
 * throws.
 */
package maps

/** Map helpers of the SDK. */
object Maps {
    /** The value of [key]; a missing key throws NoSuchElementException. */
    @JvmStatic
    fun getValue(map: Map<*, *>, key: Any?): Any? {
        if (!map.containsKey(key)) throw NoSuchElementException("Key $key is missing in the map.")
        return map[key]
    }
}
