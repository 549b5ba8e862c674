/*
 * Two lookup states, with INITIALIZING before INITIALIZED in both declaration and ordinal order.
 */
package app.catalog2

/** State of the [CatalogStateObserver] lookups. */
enum class Effect {
    INITIALIZING,
    INITIALIZED,
}
