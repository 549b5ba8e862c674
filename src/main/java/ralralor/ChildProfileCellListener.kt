package ralralor

/**
 * Listener of a child-timer profile cell; the cell's click listeners reach the screen through it.
 */
interface ChildProfileCellListener
