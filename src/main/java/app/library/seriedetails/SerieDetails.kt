/*
 * Holds a serie's metadata together with whether the current user is premium.
 */
package app.library.seriedetails

import app.series.SerieMetadata

data class SerieDetails(val metadata: SerieMetadata, val isUserPremium: Boolean)
