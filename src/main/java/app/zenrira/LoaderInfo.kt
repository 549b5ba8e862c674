/*
 * Identifies a loader implementation by name and version. Equality and hashing both use the two
 * fields, so equal pairs match as map or set keys.
 */
package app.zenrira

class LoaderInfo(val name: String, val version: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is LoaderInfo)
            return false

        if (name != other.name)
            return false
        if (version != other.version)
            return false

        return true
    }

    /**
     * Combines the two hashes with the usual multiplier of 31, so objects that are equal always
     * get the same hash.
     */
    override fun hashCode(): Int = 31 * name.hashCode() + version.hashCode()

    override fun toString(): String {
        return "LoaderInfo(name=$name, version=$version)"
    }
}
