/*
 * Holds one list row's icon and toggle, found by id once when the holder is created, plus a
 * listener that takes a BlockedSerie.
 */
package app.prilatix

import com.zalnomex.proto.project.a.R
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder

class SerieViewHolder(view: View, val listener: (BlockedSerie) -> Unit) : BaseViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.icon)
    val toggle: SwitchCompat = view.findViewById(R.id.toggle)
}
