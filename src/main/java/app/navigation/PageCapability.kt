package app.navigation

/** A capability of a page, as the navigation pack names it. */
typealias PageCapability = String
