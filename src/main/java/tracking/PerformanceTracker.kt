package tracking

/** The distant asset loading tracker, named here by DrawableLoader. */
typealias PerformanceTracker = app.zenrira.DistantAssetTracker
