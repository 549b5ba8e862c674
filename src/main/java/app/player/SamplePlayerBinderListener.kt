/*
 * Each call overwrites binder.enabled, so the last Boolean received wins.
 */
package app.player

/**
 * Passes the sample player's enabled state to its binder. Two listeners of the same binder are
 * equal.
 */
data class SamplePlayerBinderListener(val binder: SamplePlayerBinder) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        binder.enabled = enabled
    }
}
