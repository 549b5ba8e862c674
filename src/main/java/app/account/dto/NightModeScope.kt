/*
 * Values are stored by name, so renaming a constant breaks reading stored documents.
 */
package app.account.dto

/** Stored in Firestore by name: one night-mode window for all days, or one per weekday. */
enum class NightModeScope {
    ALL_DAYS,
    DAILY,
}
