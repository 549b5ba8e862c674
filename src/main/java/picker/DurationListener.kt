package picker

/**
 * Set on a DurationPicker to hear of its hours and minutes changing; the picker reaches the
 * timer dialog through it.
 */
interface DurationListener
