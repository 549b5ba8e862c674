package app.meldetro.wiring

/**
 * Where the zone selection screen goes next: the parent zone or a child zone.
 */
sealed class ZoneDestination
