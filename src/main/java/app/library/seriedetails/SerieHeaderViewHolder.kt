package app.library.seriedetails

import app.recycler.BaseViewHolder
import com.zalnomex.proto.project.a.parent_zone.library.serie_details.SerieHeaderView

/**
 * Serie header holder.
 */
class SerieHeaderViewHolder(val serieHeaderView: SerieHeaderView) : BaseViewHolder(serieHeaderView)
