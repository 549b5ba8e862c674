package app.child.screens

import ixravio.EarlyChildhoodDelegate

/**
 * The early childhood zone as its presenter sees it.
 */
interface ZoneScreenCallbacks : EventDelegate, EarlyChildhoodDelegate
