package app.series

/**
 * A row of the serie selection list.
 */
class SerieItem(val serie: SerieMetadata)
