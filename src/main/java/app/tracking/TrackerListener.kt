package app.tracking

/**
 * Listener registered on a tracker's event source; [kind] 1 holds the page event tracker in
 * [target], kind 2 the screen event tracker. Two listeners of the same kind on the same target are
 * equal, so a tracker is listed only once.
 */
data class TrackerListener(val target: Any, val kind: Int)
