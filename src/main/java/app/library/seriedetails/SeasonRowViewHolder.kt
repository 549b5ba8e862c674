package app.library.seriedetails

import app.recycler.BaseViewHolder
import com.zalnomex.proto.project.a.parent_zone.library.serie_details.SeasonRowView

/**
 * Season row view holder.
 */
class SeasonRowViewHolder(val seasonRowView: SeasonRowView) : BaseViewHolder(seasonRowView)
