package app.playback

/** The per-child most-listened counts are kept by [PlaybackController]. */
typealias MostListenedContentManager = PlaybackController
