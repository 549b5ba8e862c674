/*
 * Attaching takes the concrete details view while detaching takes the contract, so callers pass
 * the same screen under either type.
 */
package ui.seasons

import com.zalnomex.proto.project.a.child_zone.middle_childhood_serie_details.MiddleChildhoodSerieDetailsView

/**
 * The presenter of the middle childhood serie details screen.
 */
interface SerieDetailsPresenter {
    fun attach(screen: MiddleChildhoodSerieDetailsView)

    fun detach(screen: SerieDetailsContract)

    /** Back from the serie details: detaches and hides the screen. */
    fun closeSerieDetails()
}
