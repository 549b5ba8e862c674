/*
 * Page container showing exactly one page; UUID, orientation and SKUs go to the ScreenRule base.
 */
package app.navigation

import app.navigation.ScreenRule as SeasonSearchItem

class SinglePageContainer(
    pageContainerUuid: String,
    val page: Page,
    orientation: ScreenOrientation,
    availableSkus: Set<String>,
    editorVersion: String,
) :
    SeasonSearchItem(
        pageContainerUuid,
        orientation,
        availableSkus,
    )
