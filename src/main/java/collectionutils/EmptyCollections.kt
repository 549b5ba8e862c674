package collectionutils

/**
 * Shared empty collections.
 */
object EmptyCollections {

    @JvmField
    val list: List<Any?> = emptyList()
}
