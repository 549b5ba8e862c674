package app.dispatch

/**
 * Listener of the SDK event dispatcher; [kind] 1 holds the page event tracker in [target]. Two
 * listeners of the same kind on the same target are equal, so a tracker is listed only once.
 */
data class DispatcherListener(val target: Any, val kind: Int)
