/*
 * Immutable value pairing a cover name with its URL string.
 */
package app.catalog

data class Cover(
    val name: String,
    val url: String
)
