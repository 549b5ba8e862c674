package itemlisteners

/**
 * Receiver of the row taps of a child-timer list.
 */
interface ItemListener
