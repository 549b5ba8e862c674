/*
 * Supplies a RecyclerView with avatar rows from the mutable avatars list and marks at most one
 * row, selectedPosition, as selected. Each view holder gets a WorkDatabaseMigration built around
 * this adapter; AvatarClickListener casts that object's target back to AvatarAdapter to change the
 * selection. Binding shows the indicator only on the selected row and installs a fresh click
 * listener.
 */
package app.profile

import com.zalnomex.proto.project.a.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.AnalyticsTracker
import app.horizontal.WorkDatabaseMigration
import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder
import androidx.recyclerview.widget.RecyclerView.Adapter as RecyclerAdapter

class AvatarAdapter : RecyclerAdapter<BaseViewHolder>() {
    val itemLayoutId: Int = R.layout.item_avatar_selector
    val avatars: ArrayList<ChildProfileAvatar> = arrayListOf()
    /**
     * Null means nothing is selected; a value past the end of the list marks no row.
     */
    var selectedPosition: Int? = null
    /**
     * When set, AvatarClickListener casts its target to ChooseAvatarFragment, so it must come from
     * that fragment.
     */
    var selectionCallback: AnalyticsTracker? = null

    override fun getItemCount(): Int {
        return this.avatars.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return AvatarViewHolder(LayoutInflater.from(parent.context).inflate(this.itemLayoutId, parent, false),
                                WorkDatabaseMigration(this, 27))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val avatarViewHolder = holder as AvatarViewHolder
        val avatar = this.avatars[position]
        val selected = position == this.selectedPosition

        avatarViewHolder.avatarImage.setImageResource(avatar.resource)
        avatarViewHolder.selectedIndicator.visibility = if (selected) View.VISIBLE else View.GONE
        // A new listener is made on every bind, so the position it captures matches the row's
        // current binding.
        avatarViewHolder.itemView.setOnClickListener(AvatarClickListener(avatarViewHolder, avatar, position))
    }
}
