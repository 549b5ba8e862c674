package ixravio

/**
 * The home screen of the early childhood zone, attached to its controller while shown.
 */
interface EarlyChildhoodHomeListener : ZoneScreen
