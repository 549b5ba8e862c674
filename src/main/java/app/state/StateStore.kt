package app.state

/** Built by AppDependencyFactory kind 22. */
class StateStore
