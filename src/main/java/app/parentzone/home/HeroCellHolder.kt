/*
 * RecyclerView view holder that keeps a typed reference to its HeroCellView.
 */
package app.parentzone.home

import com.zalnomex.proto.project.a.parent_zone.library.home_feed.HeroCellView
import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder

class HeroCellHolder(val heroCell: HeroCellView) : BaseViewHolder(heroCell)
