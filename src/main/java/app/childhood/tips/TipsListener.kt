/*
 * Callback that receives the TipsMetadata of a tapped tip card.
 */
package app.childhood.tips

import app.tips.TipsMetadata

/** Told when a tips card is tapped. */
interface TipsListener {
    fun onTipClicked(tip: TipsMetadata)
}
