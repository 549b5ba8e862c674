package app.settings

/**
 * Counts the hidden taps of one series and when the series began.
 */
class KonamiCodeValidator {
    var count: Int = 0
    var timestamp: Long = 0L
}
