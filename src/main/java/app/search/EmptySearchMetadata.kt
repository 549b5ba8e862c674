/*
 * Wraps an untyped list of sections, so elements of any type are accepted.
 */
package app.search

data class EmptySearchMetadata(
    val sections: List<Any>
)
