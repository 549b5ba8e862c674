package zone

/** The key of the key and value that MeldeTroTaskLambda kind 1 pairs up. */
typealias ZoneKey = String
