/*
 * The declared order matters, because reportState maps ordinals back through values().
 */
package app.config2

/**
 * State of the dynamic configuration. The ordinal is the state code posted by the synchronization
 * result: 1 when no configuration is loaded, 3 while the loaded one waits for initialization.
 */
enum class SynchronizationStatus {
    SYNCHRONIZING,
    NOT_SYNCHRONIZED,
    SYNCHRONIZED,
    WAITING_INITIALIZATION
}
