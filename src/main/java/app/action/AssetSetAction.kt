package app.action

import actions.ImageAction
import app.inapp.event.ActionCandidate
import filter.ActionFilter

/**
 * Sets distant assets on the target view: background, foreground and, for an image view, its image
 * (a video reader's placeholder).
 */
internal class AssetSetAction(
    priority: Int,
    override val primarySrc: ActionTarget?,
    override val secondarySrc: ActionTarget?,
    override val imageSrc: ActionTarget?,
    nextActionCandidates: List<ActionCandidate>,
    actionFilter: ActionFilter
) : ActionCandidate(priority, nextActionCandidates, actionFilter), ImageAction
