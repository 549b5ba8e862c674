package app.lifecycle

import app.parentzone.library.ToolbarFader

/**
 * The root of the app component: its event logger, which the bootstrap hands to the analytics
 * tracker, the auth event relay, the billing listener and the activity lifecycle callbacks.
 */
typealias SessionRoot = ToolbarFader
