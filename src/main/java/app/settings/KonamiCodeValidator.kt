/*
 * Mutable holder whose fields start at zero and null; nothing here updates them.
 */
package app.settings

import time.TimeManager

/**
 * Counts the hidden taps of one series and when the series began.
 */
class KonamiCodeValidator {
    var count: Int = 0
    var timestamp: Long = 0L
    var timeManager: TimeManager? = null
}
