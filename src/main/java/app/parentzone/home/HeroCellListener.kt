/*
 * Callback for a character tap in a hero cell; it passes the cell view and the tapped item.
 */
package app.parentzone.home

import app.catalog2.CatalogItem
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.HeroCellView

interface HeroCellListener {
    fun onCharacterClicked(view: HeroCellView, character: CatalogItem)
}
