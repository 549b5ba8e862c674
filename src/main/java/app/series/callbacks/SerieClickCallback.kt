package app.series.callbacks

/**
 * Callback of a serie click, acting for [owner].
 */
class SerieClickCallback(val owner: Any)
