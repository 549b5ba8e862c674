package app.analytics2

/** Switches set by debug build tools. The defaults change nothing. */
class DebugParams(
    var bypassThrottle: Boolean = false,
    var throttleOverrideMillis: Long? = null,
    var skipFetch: Boolean = false,
    var tokenOverride: String? = null,
    var versionOverride: String? = null,
    var templateMode: HighlightMode? = null,
    var alwaysShowOnBoarding: Boolean = false
)
