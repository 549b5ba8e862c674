/*
 * Pairs a child profile with its age in months; toString labels it ChildProfileWithAgeInMonth.
 */
package app.parentzone.garvenex

import app.profile.ChildProfile

data class ChildProfileWithAge(val profile: ChildProfile, val ageInMonths: Int) {
    override fun toString(): String =
        "ChildProfileWithAgeInMonth(profile=$profile, ageInMonths=$ageInMonths)"
}
