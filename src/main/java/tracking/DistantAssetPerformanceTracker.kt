package tracking

/** The distant asset loading tracker, named here by the SDK graph. */
internal typealias DistantAssetPerformanceTracker = app.zenrira.DistantAssetTracker
