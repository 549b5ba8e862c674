/*
 * Page container holding a primary and secondary page plus static and moving page lists; it passes
 * UUID, orientation and SKUs up to ScreenRule, imported as SeasonSearchItem.
 */
package app.navigation

import app.navigation.ScreenRule as SeasonSearchItem

import app.navigation.Page
import app.navigation.Page as MovingPage
import app.navigation.Page as StaticPage

class MultiPageContainer(
    pageContainerUuid: String,
    val primaryPage: Page?,
    val secondaryPage: Page?,
    val staticPages: List<StaticPage>,
    val movingPages: List<MovingPage>,
    val animated: Boolean,
    orientation: ScreenOrientation,
    availableSkus: Set<String>,
    editorVersion: String,
) :
    SeasonSearchItem(
        pageContainerUuid,
        orientation,
        availableSkus,
    )
