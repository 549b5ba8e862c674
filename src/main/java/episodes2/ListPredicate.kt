package episodes2

import episodes.EpisodeMetadata
import season.SeasonMetadata

/** Matches list items that are episodes. */
val isEpisodeItem: (Any?, List<Any?>, Int) -> Boolean = { item, _, _ -> item is EpisodeMetadata }

/** Matches list items that are seasons. */
val isSeasonItem: (Any?, List<Any?>, Int) -> Boolean = { item, _, _ -> item is SeasonMetadata }

/** Kind 0 matches episodes, any other kind seasons. */
fun ListPredicate(arity: Int, kind: Int): (Any?, List<Any?>, Int) -> Boolean = if (kind == 0) isEpisodeItem else isSeasonItem
