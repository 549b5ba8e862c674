/*
 * Declaration order fixes the ordinals: IDLE 0, INITIALIZING 1, INITIALIZED 2.
 */
package app.shopify

/**
 * Lifecycle of the purchase manager: access can be asked only once it is INITIALIZED.
 */
enum class ManagerStatus {
    IDLE,
    INITIALIZING,
    INITIALIZED
}
