package db

/** The value of the key and value that MeldeTroTaskLambda kind 1 pairs up. */
typealias ZoneValue = Any
