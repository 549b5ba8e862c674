/*
 * The reasons passed to synchronize, naming the event that asked for a sync.
 */
package app.config2

/** What asked for a dynamic configuration synchronization. */
enum class SynchronizationTrigger {
    INITIALIZE,
    EXTERNAL,
    FOREGROUND,
    APPLICATION_SYNCHRONIZATION_CALL,
    ON_BOARDING_MARKED_COMPLETED
}
