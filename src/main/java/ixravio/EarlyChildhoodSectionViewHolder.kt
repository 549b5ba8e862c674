/*
 * Wraps a section cell view for a RecyclerView list. On creation it sets an AnalyticsTracker,
 * built from this holder and 20, as the cell's listener; the listener passed in stays available as
 * a field.
 */
package ixravio

import com.zalnomex.proto.project.a.child_zone.ixravio.EarlyChildhoodSectionCellView
import sections.EarlyChildhoodSectionListener
import app.analytics.AnalyticsTracker
import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder

class EarlyChildhoodSectionViewHolder(
    val sectionCellView: EarlyChildhoodSectionCellView,
    val listener: EarlyChildhoodSectionListener,
) : BaseViewHolder(sectionCellView) {

    init {
        sectionCellView.setListener(AnalyticsTracker(this, 20))
    }
}
