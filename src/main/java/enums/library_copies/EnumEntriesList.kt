/*
 * Presents an enum's constants as a read-only, serializable list whose searches use each
 * constant's ordinal as its position.
 */
package enums

import java.io.Serializable

class EnumEntriesList<T : Enum<T>>(private val entries: Array<out T>) :
    AbstractList<T>(), EnumEntries<T>, Serializable {

    override val size: Int get() = entries.size

    // Serialized through a proxy that keeps only the enum class
    private fun writeReplace(): Any = EnumEntriesSerialized(entries)

    /**
     * An element is found only if the slot at its ordinal holds that exact constant; indexOf uses
     * the same test and returns -1 otherwise.
     */
    override fun contains(element: T): Boolean = entries.getOrNull(element.ordinal) === element

    override fun get(index: Int): T {
        AbstractList.checkElementIndex(index, entries.size)
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        if (entries.getOrNull(ordinal) === element) {
            return ordinal
        }
        return -1
    }

    /**
     * Each constant appears at most once, so the last index equals the first.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)
}
