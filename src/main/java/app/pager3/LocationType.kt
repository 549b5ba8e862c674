/*
 * Two places a local content copy can be kept: packaged assets or a cache file.
 */
package app.pager3

/**
 * Where a local copy of a content is kept.
 */
enum class LocationType {
    LOCAL_ASSETS,
    CACHE_FILE,
}
