/*
 * Pairs an avatar id with a drawable resource that AvatarAdapter shows. Two avatars are equal only
 * when both the id and the resource match, and hashCode combines the same two fields.
 */
package app.profile

import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelableCreator

class ChildProfileAvatar(
    val id: String,
    val resource: Int
) : Parcelable {
    /**
     * imageRes and getResourceId both return resource.
     */
    val imageRes: Int
        get() = resource

    fun getResourceId(): Int = resource

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is ChildProfileAvatar -> false
            this.id != other.id -> false
            else -> this.resource == other.resource
        }
    }

    override fun hashCode(): Int {
        // For example, id hash h and resource 5 give h*31+5, which matches equals because it uses
        // both fields.
        return (this.id.hashCode() * 31) + this.resource.hashCode()
    }

    override fun toString(): String {
        return "ChildProfileAvatar(id=" + this.id + ", resource=" + this.resource + ")"
    }

    /**
     * Order is id then resource; ChildProfile embeds these values inline in its own parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeInt(this.resource)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator<ChildProfileAvatar>(4)
    }
}
