/*
 * Only lists the five states, and nothing here restricts which state may follow which.
 */
package app.catalog

/**
 * State of [CatalogManager]: LOADING while the catalog downloads, UPDATED once a catalog is parsed,
 * FAILED when the download failed, ERROR when the stored catalog could not be parsed.
 */
enum class CatalogStatus {
    IDLE,
    LOADING,
    UPDATED,
    ERROR,
    FAILED,
}
