/*
 * Pairs series metadata with a flag telling whether it is blocked.
 */
package app.prilatix

import app.series.SerieMetadata

data class BlockedSerie(val serie: SerieMetadata, val isBlocked: Boolean)
