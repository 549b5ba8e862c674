/*
 * Pairs the kind of place a local copy lives in with its path; location only returns type.
 */
package app.pager3

/**
 * A local copy of a content: an asset path or the path of a cache file.
 */
data class ContentLocation(
    val type: LocationType,
    val value: String,
) {
    val location: LocationType
        get() = type
}
