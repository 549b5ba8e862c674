package app.common

/** The shared default-values holder that `app.analytics2.Defaults.DEFAULTS` points at. */
object DefaultValues
