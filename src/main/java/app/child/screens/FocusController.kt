package app.child.screens

/** Built by AppDependencyFactory kinds 16 (kind 0) and 24 (kind 1). */
class FocusController(@JvmField val kind: Int)
