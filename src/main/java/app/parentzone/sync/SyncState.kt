/*
 * Two-state flag for whether the first profile sync has finished.
 */
package app.parentzone.sync

/** Where the first sync of the profiles stands; [SyncController] starts its holders on COMPLETED. */
enum class SyncState {
    IDLE,
    COMPLETED
}
