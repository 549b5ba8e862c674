package zones

/** The screen a parent zone access scope reports to. */
typealias ParentZoneAccessDelegate = app.parentzone.access.ParentZoneAccessNavigator
