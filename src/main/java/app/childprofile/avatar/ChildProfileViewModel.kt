/*
 * Holds one MutableLiveData of the picked avatar, exposed under two names.
 */
package app.childprofile.avatar

import androidx.lifecycle.MutableLiveData
import app.profile.ChildProfileAvatar

/**
 * App-wide holder of the avatar picked in the avatar dialog while a child profile is being
 * created; the add-profile presenter observes it.
 */
class ChildProfileViewModel {
    /**
     * Must be assigned before either property is read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var liveData: MutableLiveData<ChildProfileAvatar>

    val avatarLiveData: MutableLiveData<ChildProfileAvatar> get() = liveData
}
