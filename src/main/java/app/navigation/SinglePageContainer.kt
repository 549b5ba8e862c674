package app.navigation

/**
 * Holds exactly one non-null page, unlike MultiPageContainer's optional pair.
 */
class SinglePageContainer(
    pageContainerUuid: String,
    val page: Page,
    orientation: ScreenOrientation,
    availableSkus: Set<String>,
    editorVersion: String,
) :
    SeasonSearchItem(
        pageContainerUuid = pageContainerUuid,
        orientation = orientation,
        availableSkus = availableSkus,
    )
