package app.search

import app.series.SerieRepository
import season.SeasonRepository

/**
 * Groups the two repositories so they pass around as one dependency.
 */
class SearchRepositoryHolder(
    val seasonRepository: SeasonRepository,
    val serieRepository: SerieRepository
)
