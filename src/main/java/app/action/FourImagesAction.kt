/*
 * Action candidate with up to four image slots, each a nullable BaseResult such as DrawableSource
 * or UrlImageSource.
 */
package app.action

import app.inapp.event.ActionCandidate
import filter.ActionFilter

internal class FourImagesAction(
    priority: Int,
    val image1: BaseResult?,
    val image2: BaseResult?,
    val image3: BaseResult?,
    val image4: BaseResult?,
    nextActionCandidates: List<ActionCandidate>,
    actionFilter: ActionFilter
) : ActionCandidate(priority, nextActionCandidates, actionFilter)
