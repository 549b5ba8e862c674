/*
 * Accepts an item only when it is a TipsMetadata, ignoring the items and position.
 */
package app.childhood.tips

import app.tips.TipsMetadata

class TipsItemFilter : (Any?, List<Any>, Int) -> Boolean {
    override fun invoke(tips: Any?, items: List<Any>, position: Int): Boolean = tips is TipsMetadata
}
