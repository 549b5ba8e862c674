package app.inapp.container

/**
 * The page container and page whose views an action is bound to.
 */
class InstallationContext(
    val pageContainerId: String,
    val pageId: String
)
