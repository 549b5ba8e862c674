package nightmode

/**
 * Listener of a child's night mode cell and of its day cells: the changes made to one day of the
 * child's night mode go through it.
 */
interface NightModeDayChangeListener
