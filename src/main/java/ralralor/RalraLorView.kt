package ralralor

/**
 * The parent's child-timer settings screen, as its presenter holds it.
 */
interface RalraLorView
