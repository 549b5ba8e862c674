package ixravio

/**
 * A screen of the early childhood zone.
 */
interface ZoneScreen
