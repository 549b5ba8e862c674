package firestore

import app.account.dto.ChildProfileFirestoreDto
import app.profile.ChildProfile
import app.profiledata.toFirestoreDto

/**
 * The Firestore document of [profile] in "child_profiles", owned by [parentAccountId].
 */
fun setDataParentProfileToChildProfile(profile: ChildProfile, parentAccountId: String): ChildProfileFirestoreDto =
    profile.toFirestoreDto(parentAccountId)
