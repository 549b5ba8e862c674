package app.library.seriedetails

import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder
import com.zalnomex.proto.project.a.parent_zone.library.serie_details.SeasonRowView

/**
 * Season row view holder.
 */
class SeasonRowViewHolder(val seasonRowView: SeasonRowView) : BaseViewHolder(seasonRowView)
