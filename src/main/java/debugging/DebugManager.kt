package debugging

/** The debug parameters holder, named here by DrawableLoader. */
typealias DebugManager = debug.DebugParamsHolder
