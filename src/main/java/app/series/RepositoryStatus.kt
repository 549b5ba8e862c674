/*
 * Observers read this state through SerieRepository.getStatus, which publishes it as LiveData.
 */
package app.series

/** INITIALIZED once the lookups of a [SerieRepository] are built from the catalog. */
enum class RepositoryStatus {
    INITIALIZING,
    INITIALIZED,
}
