/*
 * Pairs a season's metadata with its download status for one season row.
 */
package app.library.seriedetails

import app.pager3.DownloadStatus
import season.SeasonMetadata

data class SeasonDetails(val season: SeasonMetadata, val contentStatus: DownloadStatus)
