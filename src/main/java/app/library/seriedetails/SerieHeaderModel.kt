/*
 * Immutable header snapshot holding serie details, preview flag and rolled-up download status.
 */
package app.library.seriedetails

import app.pager3.DownloadStatus

data class SerieHeaderModel(
        val serie: SerieDetails,
        val isCurrentPreview: Boolean,
        val status: DownloadStatus
)
