package app.childprofile.ui

/**
 * The anti-zapping settings screen, as its presenter holds it.
 */
interface AntiZappingScreen
