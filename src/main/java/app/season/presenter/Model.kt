/*
 * Groups the season, its series, the preview flag, the download status and the season count that
 * the adapter hands to the header view as one value.
 */
package app.season.presenter

import season.LockableSeason
import app.series.SerieMetadata

data class Model(
        val season: LockableSeason,
        val serie: SerieMetadata,
        val isCurrentPreview: Boolean,
        val status: HeaderStatus,
        val numberSeasonsInSerie: Int
)
