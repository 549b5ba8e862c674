package app.childprofile.ui

/**
 * Set on an anti-zapping profile cell; the cell's mode picker reaches the screen through it.
 */
interface AntiZappingModeListener
