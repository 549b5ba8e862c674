/*
 * Holds the tip to show and a nullable reference to the attached details view.
 */
package tipsdetails

import app.tips.TipsMetadata

/**
 * Holds the tip shown by the details screen and the screen attached to it.
 */
class TipsDetailsPresenter(val tips: TipsMetadata) {

    var view: TipsDetailsView? = null
}
