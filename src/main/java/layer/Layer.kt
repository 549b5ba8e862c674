package layer

/** The two layers of a horizontal multi-page container: pages that stay and pages that swipe. */
typealias Layer = app.analytics2.MotionType
