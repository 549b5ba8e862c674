package app.episode

/** Content a child can like: one episode ([EpisodeId]) or a whole season ([SeasonId]). */
sealed interface ContentType
