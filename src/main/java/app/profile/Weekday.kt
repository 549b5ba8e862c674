/*
 * key is the exact map key of the daily night mode settings, and reading matches days by it.
 */
package app.profile

/** A day of the week; [key] names it in Firestore ("monday", ...). */
enum class Weekday(val key: String) {
    MONDAY("monday"),
    TUESDAY("tuesday"),
    WEDNESDAY("wednesday"),
    THURSDAY("thursday"),
    FRIDAY("friday"),
    SATURDAY("saturday"),
    SUNDAY("sunday"),
}
