/*
 * Holds an avatar row's image and selection indicator, found once from the inflated view, plus the
 * optional object that AvatarClickListener uses to reach the adapter.
 */
package app.profile

import com.zalnomex.proto.project.a.R
import android.view.View
import android.widget.ImageView
import app.horizontal.WorkDatabaseMigration
import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder

class AvatarViewHolder(view: View,
                       val selectedItemClick: WorkDatabaseMigration?) : BaseViewHolder(view) {
    val avatarImage: ImageView = view.findViewById(R.id.avatar_image)
    val selectedIndicator: ImageView = view.findViewById(R.id.selected_indicator)
}
