/*
 * Readiness value that a season repository publishes through its getStatus LiveData.
 */
package season

/** INITIALIZED once the lookups of a [SeasonRepository] are built from the catalog. */
enum class SeasonStatus {
    INITIALIZING,
    INITIALIZED,
}
