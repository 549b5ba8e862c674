/*
 * RecyclerView view holder that keeps a typed reference to its SerieCellView.
 */
package app.parentzone.home

import com.zalnomex.proto.project.a.parent_zone.library.SerieCellView
import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder

class SerieCellHolder(val serieCellView: SerieCellView) : BaseViewHolder(serieCellView)
