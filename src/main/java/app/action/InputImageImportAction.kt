/*
 * Action candidate that packs an input image id and a target width and height into one
 * ImageImportRequest.
 */
package app.action

import imageimport.ImageImportRequest
import app.inapp.event.ActionCandidate
import filter.ActionFilter

internal class InputImageImportAction(
    priority: Int,
    inputImageId: String,
    targetWidth: Int,
    targetHeight: Int,
    nextActionCandidates: List<ActionCandidate>,
    actionFilter: ActionFilter
) : ActionCandidate(priority, nextActionCandidates, actionFilter) {

    /**
     * Built once at construction; the raw arguments are not kept as properties.
     */
    val inputImageImportMetadata = ImageImportRequest(inputImageId, targetWidth, targetHeight)

    override fun toString() = "InputImageImportAction(inputImageImportMetadata=$inputImageImportMetadata)"
}
