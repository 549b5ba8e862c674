package app.library.seriedetails

/**
 * Receives the taps of the series details header.
 */
interface SerieHeaderListener
