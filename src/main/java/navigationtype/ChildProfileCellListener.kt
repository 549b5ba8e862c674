package navigationtype

/**
 * Listener of a navigation type row; the row's switch goes through it to the screen.
 */
interface ChildProfileCellListener
