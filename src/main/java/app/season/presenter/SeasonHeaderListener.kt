package app.season.presenter

/**
 * Receives the taps of the season details header.
 */
interface SeasonHeaderListener
