package app.child.screens

/**
 * The early childhood zone as its presenter sees it.
 */
interface ZoneScreenCallbacks : EventDelegate
