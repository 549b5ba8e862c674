/*
 * The callback is a public nullable property, so its owner may set or clear it at any time.
 */
package app.series

import app.series.callbacks.SerieClickCallback

/**
 * Serie selection list; a click on a row is passed to [selectionCallback] when one is set.
 */
class SerieSelectionAdapter {
    var selectionCallback: SerieClickCallback? = null
}
