/*
 * A process-wide mutable slot that stays null until it is assigned.
 */
package app.logging

import log.DefaultLogger

/** The logger the SDK components write to, set by ApplicationBootstrap before they are built. */
object LoggerHolder {
    @JvmStatic
    var current: DefaultLogger? = null
}
