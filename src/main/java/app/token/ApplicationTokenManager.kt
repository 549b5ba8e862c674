package app.token

/** The application token manager, named here by AppEnvironment. */
typealias ApplicationTokenManager = token.ApplicationTokenManager
