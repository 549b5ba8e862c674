/*
 * Names the four states of a child's listening timer, declared in the order a countdown passes
 * through them.
 */
package app.observers

/**
 * Listening timer of a child: DISABLED (no timer), ENABLED (set by the parent, not yet running),
 * STARTED (counting down) and ENDED (time is up).
 */
enum class TimerState {
    DISABLED,
    ENABLED,
    STARTED,
    ENDED
}
