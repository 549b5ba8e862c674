/*
 * Handles a tap on an avatar row. It reaches the AvatarAdapter through the holder's
 * selectedItemClick, moves the selection, and refreshes the affected rows. If a selectionCallback
 * is set, it then passes the avatar to the fragment's presenter and callback. If the holder has no
 * selectedItemClick, the tap does nothing.
 */
package app.profile

import android.view.View
import app.childprofile.avatar.ChooseAvatarFragment

class AvatarClickListener(
    private val holder: AvatarViewHolder,
    private val avatar: ChildProfileAvatar,
    private val position: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        this.holder.selectedItemClick?.let { clickTarget ->
            (clickTarget.target as AvatarAdapter).run {
                val previous = selectedPosition
                selectedPosition = position
                // On the first tap previous is null, so only the new row is redrawn; tapping the
                // selected row again notifies it twice.
                previous?.let(::notifyItemChanged)
                notifyItemChanged(selectedPosition!!)

                selectionCallback?.let { tracker ->
                    val fragment = tracker.target as ChooseAvatarFragment
                    val presenter = fragment.presenter
                    presenter.selectedAvatar = avatar
                    presenter.updateAvatars()
                    fragment.callback.onAvatarSelected(avatar)
                }
            }
        }
    }
}
