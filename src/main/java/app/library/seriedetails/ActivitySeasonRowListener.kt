package app.library.seriedetails

/**
 * Season row listener of a series details screen; the row's click listener reaches the screen's
 * presenter through [target].
 */
class ActivitySeasonRowListener(val target: Any, val kind: Int) : SeasonRowListener
