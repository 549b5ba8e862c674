package app.navigation

/** Built by AppDependencyFactory kind 6. */
class NavigationState
