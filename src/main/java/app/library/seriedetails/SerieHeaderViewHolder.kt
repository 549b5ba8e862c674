package app.library.seriedetails

import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder
import com.zalnomex.proto.project.a.parent_zone.library.serie_details.SerieHeaderView

/**
 * Serie header holder.
 */
class SerieHeaderViewHolder(val serieHeaderView: SerieHeaderView) : BaseViewHolder(serieHeaderView)
