package app.version

/** The application version manager, named here by AppEnvironment. */
typealias ApplicationVersionManager = appversion.ApplicationVersionManager
