package app.library.seriedetails

/**
 * Receives the taps of a season row of the series details screen.
 */
interface SeasonRowListener
