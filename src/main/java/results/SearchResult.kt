package results

import app.search.EpisodeSearchItem
import app.series.SerieMetadata
import season.SeasonMetadata

/**
 * What a search query matched, by kind of content.
 */
data class SearchResult(
    val episodes: List<EpisodeSearchItem>,
    val series: List<SerieMetadata>,
    val seasons: List<SeasonMetadata>
)
