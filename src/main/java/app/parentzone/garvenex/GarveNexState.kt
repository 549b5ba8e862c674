/*
 * Holds the profile list and whether the add-profile row shows; toString prints it as Data.
 */
package app.parentzone.garvenex

import app.profile.ChildProfile

data class GarveNexState(
    val profiles: List<ChildProfile>,
    val showingAddChildProfileCell: Boolean
) {
    override fun toString(): String =
        "Data(profiles=$profiles, showingAddChildProfileCell=$showingAddChildProfileCell)"
}
