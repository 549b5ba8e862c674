package app.navigation

/** A requirement or capability of a navigation graph, as the configuration names it. */
typealias Targeting = String

/** The name a navigate action gives its destination inside a navigation graph. */
typealias NavigationTarget = String
