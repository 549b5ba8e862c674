package app.meldetro.wiring

/**
 * Screen bound to a [ZoneSelectionPresenter] between its start and stop.
 */
interface ZoneSelectionScreen
