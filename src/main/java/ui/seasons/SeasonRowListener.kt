package ui.seasons

/**
 * Listener of a season row of the middle childhood serie details. The row's click listeners reach
 * the details view through the callbacks that implement this.
 */
interface SeasonRowListener
